/*
 * Handles the push that reports the driver account as deleted, following the same pattern as the
 * banned case but with its own message and help link. A deletion already flagged in
 * DeleteFlagHolder is dropped before any work starts. Otherwise, the main dispatcher either shows
 * the dialog or logs out directly when the dialog condition is not met.
 */
package com.dalveren.foody.driver.login.tob.notification

import app.account2.DeleteFlagHolder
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

class AccountDeletedProcessor : PushTarget {

    override val notiCode = NotiCode.TOB_LOGOUT_ACCOUNT_DELETED.value

    companion object {

    }

    override fun onNotification(notification: Notification) {
        LogManager.logWarning(javaClass.simpleName) {
            "onProcess() >>> "
        }

        // A set flag marks the deletion as started by the driver, so this push triggers no dialog
        // and no logout. The check runs synchronously, before any coroutine is launched.
        if (DeleteFlagHolder.flag) {
            LogManager.logWarning(javaClass.simpleName) {
                "delete by driver self, ignore it"
            }
            return
        }

        GlobalScope.launch(HandlerDispatchers.mainDispatcher) {
            if (ShowDialogConditionChecker.isConditionMet()) {
                LogManager.logWarning("AccountDeletedProcessor") {
                    "on receive account been deleted push, show logout dialog."
                }
                DialogManager.showAccountNotiExceptionDialog(
                    msg = AppContextHolder.context.getString(R.string.account_deleted),
                    helpUrl = LoginConst.helpUrlAccountDeleted
                )
            } else {
                LogManager.logWarning("AccountDeletedProcessor") {
                    "on receive account been deleted push, logout directly when app is in background."
                }
                LoginServiceHelper.logout()
            }
        }
    }

    /**
     * type2 mirrors notiCode, so both properties expose the same deleted-account code.
     */
    override val type2: Int
        get() = notiCode
}
