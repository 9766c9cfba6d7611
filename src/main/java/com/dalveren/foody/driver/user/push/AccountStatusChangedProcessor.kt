/*
 * Handles account-status push messages: each message's body is parsed into AccountChangeInfo, a
 * background coroutine on LoginScope picks a reaction from the status fields, and the push is then
 * marked read. Depending on the branch, the coroutine either refreshes the user status, shows
 * onboarding guidance, or calls confirmStatus. confirmStatus fetches the status from the server
 * rather than trusting the push. It calls execTerminate only when the server result agrees, and
 * execTerminate switches to the main dispatcher to show a dialog or log out.
 */
package com.dalveren.foody.driver.user.push

import androidx.annotation.WorkerThread
import com.dalveren.android.base.common.gson.Gsons
import com.dalveren.android.base.common.gson.safelyFromJsonElement
import com.dalveren.android.react.service.IReactService
import com.dalveren.foody.common.network.BizException
import com.dalveren.foody.driver.global.ShowDialogConditionChecker
import com.dalveren.foody.driver.id.R
import com.dalveren.foody.driver.login.LoginConst
import com.dalveren.foody.driver.login.business.LoginScope
import com.dalveren.foody.driver.login.business.LoginServiceHelper
import com.dalveren.foody.driver.login.ui.Utils
import com.dalveren.foody.driver.push.PushProcessor
import com.dalveren.foody.driver.ui.DialogManager
import com.dalveren.foody.driver.user.UserManager
import com.dalveren.foody.driver.user.model.isRestrictionEnabledWithRemark
import app.threading.HandlerDispatchers
import app.logging2.LogManager
import app.services.SpearServiceLoader
import appstate.ActivityTracker
import appstate.AppContextHolder
import notification.NotificationData
import notification.PlatformSystemData
import notify.handler.UrlNotifyHandler
import prefs.Result2
import push.PushDispatcher
import push.message.PushMessageWithSource
import push.handler.AccountChangeInfo
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

object AccountStatusChangedProcessor : PushDispatcher {

    private const val TAG = "AccountStatusChangedProcessor"

    /**
     * Every path marks the push item read: a missing body, a body that fails to parse, and a
     * handled message all do. On the handled path, the read mark is set right after the coroutine
     * is launched, without waiting for it to finish.
     */
    override fun dispatch(pushMessage: PushMessageWithSource, isSync: Boolean) {
        val body = pushMessage.data?.body
        if (body == null) {
            LogManager.logInfo(TAG) { "ignore this push about account because it's invalid." }
            val item = PushProcessor.buildPushItem(pushMessage, isSync)
            PushProcessor.markPushItemRead(item)
            return
        }

        // A null result is handled like a missing body: it is logged, the push is marked read, and
        // nothing else happens.
        val data = Gsons.default.safelyFromJsonElement(body, AccountChangeInfo::class.java)
        if (data == null) {
            LogManager.logInfo(TAG) { "ignore this push about account because parse it failed." }
            val item = PushProcessor.buildPushItem(pushMessage, isSync)
            PushProcessor.markPushItemRead(item)
            return
        }

        LogManager.logWarning(TAG) { "receive a push about account. $data." }

        // The branches are checked in order: employmentStatus 2 first, then the old-4-to-new-3
        // change, then restriction with remark, and any other message gets a plain status refresh.
        // For example, old 4 with new 2 takes the first branch, because status 2 is tested before
        // the transition.
        LoginScope.launch(HandlerDispatchers.apiDispatcher) {
            if (data.employmentStatus == 2) {
                LogManager.logVerbose(TAG) { "onPushMessageReceived() >>> on receiving terminate status, make confirm" }
                confirmStatus()
            } else if (isTerminate(data)) {
                LogManager.logWarning(TAG) { "onPushMessageReceived() >>> first active driver" }
                // In the background, a system notification carrying the deep link is posted. In
                // the foreground, the page is opened directly, and if the service loader returns
                // null the page is skipped without a notification.
                if (!ActivityTracker.isForeground) {
                    UrlNotifyHandler.showNotifyMessage(
                        NotificationData(
                            Utils.getResString(R.string.signup_onboard_dialog_title),
                            Utils.getResString(R.string.signup_onboard_dialog_msg),
                            PlatformSystemData("foody://driver/rn/@shopee-rn/main/FIRST_ENTRY_GUIDANCE")
                        )
                    )
                } else {
                    SpearServiceLoader.getService(IReactService::class.java)
                        ?.openRNPage("@shopee-rn/main/FIRST_ENTRY_GUIDANCE")
                }
                // The status refresh runs after the guidance is shown. This branch passes false,
                // while the other branches use the default argument.
                UserManager.getUserStatus(false)
            } else if (data.isRestrictionEnabledWithRemark()) {
                LogManager.logWarning(TAG) { "onPushMessageReceived() >>> Broken Vehicle state, call driver status api to confirm" }
                UserManager.getUserStatus()
            } else {
                LogManager.logWarning(TAG) { "onPushMessageReceived() >>>  ${data.employmentStatus}, invoke UserManager.getUserStatus()" }
                UserManager.getUserStatus()
            }
        }
        val item = PushProcessor.buildPushItem(pushMessage, isSync)
        PushProcessor.markPushItemRead(item)
    }

    /**
     * The server result decides whether to terminate. A Failure terminates only when it is a
     * BizException with code 1004, and a Success terminates only when employmentStatus is 2. Other
     * failures are only logged, and any other Result2 case does nothing.
     */
    @WorkerThread
    suspend fun confirmStatus() {
        LogManager.logWarning(TAG) { "confirmStatus() >>> start fetching" }
        when (val status = UserManager.getUserStatus()) {
            is Result2.Failure -> {
                val exp = status.exception
                if (exp is BizException && exp.code == 1004) {
                    LogManager.logVerbose(TAG) { "confirmStatus() >>> fetched error as expected" }
                    execTerminate()
                } else {
                    LogManager.logVerbose(TAG) { "confirmStatus() >>> fetched error out of expect, details:\n${status.exception}" }
                }
            }

            is Result2.Success -> {
                if (status.data.employmentStatus == 2) {
                    LogManager.logVerbose(TAG) { "confirmStatus() >>> fetched success but status is Terminate" }
                    execTerminate()
                } else {
                    LogManager.logWarning(TAG) { "confirmStatus() >>> not TERMINATE status[${status.data.employmentStatus}], do nothing" }
                }
            }

            else -> Unit
        }
    }

    /**
     * Returns early when the user is already logged out, so a repeated push has no effect.
     * Otherwise the UI work runs on the main dispatcher, and ShowDialogConditionChecker decides
     * between showing the banned-account dialog and logging out at once.
     */
    @WorkerThread
    suspend fun execTerminate() {
        if (!LoginServiceHelper.isLoggedIn()) {
            LogManager.logVerbose(TAG) { "execTerminate() >>> already logout, do nothing" }
            return
        }
        withContext(HandlerDispatchers.mainDispatcher) {
            if (ShowDialogConditionChecker.isConditionMet()) {
                LogManager.logWarning(TAG) { "execTerminate() >>> show logout dialog." }
                DialogManager.showAccountNotiExceptionDialog(
                    AppContextHolder.getContext().getString(R.string.account_banned),
                    LoginConst.helpUrlLoggedInAccountBanned
                )
            } else {
                LogManager.logWarning(TAG) { "execTerminate() >>> logout directly." }
                LoginServiceHelper.logout()
            }
        }
    }

    /**
     * Returns true only for oldEmploymentStatus 4 with employmentStatus 3. For example, old 3 with
     * new 3 returns false, and the message falls through to the later branches.
     */
    private fun isTerminate(info: AccountChangeInfo): Boolean {
        return info.oldEmploymentStatus == 4
                && info.employmentStatus == 3
    }
}
