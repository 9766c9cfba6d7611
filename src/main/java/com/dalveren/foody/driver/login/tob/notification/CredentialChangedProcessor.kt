/*
 * Reacts to a pushed credential-changed notice by either showing a logout dialog or logging out at
 * once. The push layer routes notices by notiCode to onNotification. That method moves the work
 * onto the main dispatcher, so the dialog or logout runs there rather than on the caller's thread.
 * The notice's own fields are never read. Only ShowDialogConditionChecker decides which branch
 * runs.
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
 * 账号凭证变化
 */
class CredentialChangedProcessor : PushTarget {

    /**
     * Taken from the protocol enum, so this target is bound to the credential-changed logout code.
     */
    override val notiCode: Int = NotiCode.TOB_LOGOUT_CREDENTIAL_CHANGED.value

    override fun onNotification(notification: Notification) {
        LogManager.logWarning(TAG) { "onProcess() >>> " }
        // GlobalScope is tied to no lifecycle, so this is fire-and-forget: onNotification returns
        // before the dialog or logout happens.
        GlobalScope.launch(HandlerDispatchers.mainDispatcher) {
            if (ShowDialogConditionChecker.isConditionMet()) {
                LogManager.logWarning(TAG) {
                    "on receive credential changed push, show logout dialog."
                }
                DialogManager.showAccountNotiExceptionDialog(
                    AppContextHolder.context.getString(R.string.account_attribute_change),
                    LoginConst.helpUrlCredentialChanged
                )
            } else {
                LogManager.logWarning(TAG) {
                    "on receive credential changed push, logout directly when app is in background."
                }
                // No confirmation is shown on this branch; the session ends right away.
                LoginServiceHelper.logout()
            }
        }
    }

    companion object {
        private const val TAG = "CredentialChangedProcessor"
    }
}
