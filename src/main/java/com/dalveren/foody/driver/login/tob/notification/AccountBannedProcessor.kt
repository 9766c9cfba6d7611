/*
 * Handles the push that reports the driver account as banned. On the main dispatcher, it either
 * shows a dialog with the banned message and help link or, when the dialog condition is not met,
 * logs out directly. It registers under the banned notification code and reports that same code as
 * type2.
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

class AccountBannedProcessor : PushTarget {

    override val notiCode = NotiCode.TOB_LOGOUT_ACCOUNT_BANNED.value

    companion object {

    }

    override fun onNotification(notification: Notification) {
        LogManager.logWarning(javaClass.simpleName) {
            "onProcess() >>> "
        }
        // The dialog and the logout both run inside a coroutine on the main dispatcher, so
        // onNotification returns before either one happens.
        GlobalScope.launch(HandlerDispatchers.mainDispatcher) {
            // When this check fails, the log text treats the app as being in the background, and
            // the account is logged out without any dialog.
            if (ShowDialogConditionChecker.isConditionMet()) {
                LogManager.logWarning("AccountBannedProcessor") {
                    "on receive account been banned push, show logout dialog."
                }
                DialogManager.showAccountNotiExceptionDialog(
                    msg = AppContextHolder.context.getString(R.string.account_banned),
                    helpUrl = LoginConst.helpUrlLoggedInAccountBanned
                )
            } else {
                LogManager.logWarning("AccountBannedProcessor") {
                    "on receive account been banned push, logout directly when app is in background."
                }
                LoginServiceHelper.logout()
            }
        }
    }

    override val type2: Int
        get() = notiCode
}
