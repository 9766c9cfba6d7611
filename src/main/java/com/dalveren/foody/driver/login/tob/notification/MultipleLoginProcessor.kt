/*
 * Handles a push saying the account has signed in on another device, and ends the local session.
 * onNotification logs, then launches on the main dispatcher. There it shows an explanatory dialog
 * with a help link if ShowDialogConditionChecker allows it, and logs out directly otherwise. The
 * notification payload is ignored. The code mirrors CredentialChangedProcessor and differs only in
 * the push code, message text and help URL.
 */
package com.dalveren.foody.driver.login.tob.notification

import app.logging2.LogManager
import app.threading.HandlerDispatchers
import appstate.AppContextHolder
import com.dalveren.foody.driver.global.ShowDialogConditionChecker
import com.dalveren.foody.driver.id.R
import com.dalveren.foody.driver.login.LoginConst
import com.dalveren.foody.driver.login.business.LoginServiceHelper
import com.dalveren.foody.driver.ui.DialogManager
import com.dalveren.protocol.action.NotiCode
import com.dalveren.protocol.action.Notification
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import push.PushTarget

/**
 * 多端登录：当账号登录了第2个终端设备
 */
class MultipleLoginProcessor : PushTarget {

    /**
     * Binds this target to the multiple-device-login logout code from the protocol enum.
     */
    override val notiCode: Int = NotiCode.TOB_LOGOUT_MULTIPLE_DEVICE_LOGIN.value

    override fun onNotification(notification: Notification) {
        LogManager.logWarning(TAG) { "onProcess() >>> " }
        // Launched in GlobalScope, so the dialog or logout runs after this method returns and is
        // not cancelled with any screen.
        GlobalScope.launch(HandlerDispatchers.mainDispatcher) {
            if (ShowDialogConditionChecker.isConditionMet()) {
                LogManager.logWarning(TAG) {
                    "on receive device been kicked push, show logout dialog."
                }
                // The message string and help URL are what set this dialog apart from the
                // credential-changed one.
                DialogManager.showAccountNotiExceptionDialog(
                    AppContextHolder.context.getString(R.string.account_multiple_device_login),
                    LoginConst.helpUrlMultipleLogin
                )
            } else {
                LogManager.logWarning(TAG) {
                    "on receive device been kicked push, logout directly when app is in background."
                }
                // Logout runs without user confirmation when the dialog condition is not met.
                LoginServiceHelper.logout()
            }
        }
    }

    companion object {
        private const val TAG = "MultipleLoginProcessor"
    }
}
