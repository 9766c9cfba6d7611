/*
 * Sends check-in and check-out requests through UserManager and reports the check-in outcome to
 * the calling view model. doCheckIn sets the loading flag, runs the request between action-log
 * start and end reports on the IO dispatcher, and then, on the main dispatcher, resolves the
 * promise, clears loading, posts a toast, calls onDone and reports finish.
 */
package com.dalveren.foody.driver.user

import androidx.annotation.AnyThread
import app.logging2.LogManager
import app.config2.WhitelistedIds
import app.services.SpearServiceLoader
import app.threading.HandlerDispatchers
import appstate.AppContextHolder
import com.dalveren.android.react.service.IReactService
import com.dalveren.foody.common.network.BizException
import com.dalveren.foody.driver.id.R
import com.dalveren.foody.driver.tracker.actionlog.checkin.CheckInActionLogReporter
import debounce.isDebounceException
import kotlinx.coroutines.withContext
import network2.NetworkUtils2
import prefs.Result2

object CheckInHelperForIdMyTh {

    // Business error code 1228001 is ignored together with the whitelisted codes
    fun isIgnorableFailure(result: Result2.Failure): Boolean {
        // A failure is ignorable when it is a debounce rejection, or a BizException whose code
        // matches a whitelisted app ID.
        return isDebounceException(result)
                || (result.exception is BizException
                && NetworkUtils2.matchesAnyErrorCode((result.exception as BizException).code, WhitelistedIds.appIds + 1228001))
    }

    @AnyThread
    fun doCheckIn(checkInViewModel: CheckInViewModel, onDone: (Boolean) -> Unit) {
        // The flow runs on the main dispatcher so the view model's LiveData values can be assigned
        // directly; only the request moves to IO.
        checkInViewModel.runByMainDispatcher {
            checkInViewModel.isLoading.value = true
            val result = withContext(HandlerDispatchers.ioDispatcher) {
                CheckInActionLogReporter.reportCheckInReqStart()
                val result = UserManager.updateCheckInStatus(true)
                CheckInActionLogReporter.reportCheckInReqEnd()
                return@withContext result
            }

            var shouldShowToast = true
            val isSuccess = result is Result2.Success
            val displayedMessage: String = if (isSuccess) {
                // If the react service is not registered, the safe call skips the event.
                SpearServiceLoader.getService(IReactService::class.java)?.emitEventToRN("sppAccountLinkEvent", 0)
                AppContextHolder.context.getString(R.string.check_in_success)
            } else {
                // Ignorable failures still resolve the promise and onDone with false, but post no
                // toast.
                shouldShowToast = !isIgnorableFailure(result as Result2.Failure)
                AppContextHolder.context.getString(R.string.network_error)
            }
            val toastMessageWithIcon = displayedMessage to isSuccess
            LogManager.logDebug("CheckInViewModel") { "notifyAllTaskFinishAndCheckIn() >>> $toastMessageWithIcon" }
            checkInViewModel.resolvePromise(isSuccess)
            checkInViewModel.isLoading.value = false
            if (shouldShowToast) {
                checkInViewModel.taskStatus.value = toastMessageWithIcon
            }
            onDone(isSuccess)
            CheckInActionLogReporter.reportCheckInFinish()
        }
    }

    fun doCheckOut(userViewModel: UserViewModel, onDone: () -> Unit) {
        userViewModel.runByApiDispatcher {
            // The result is discarded, so onDone runs after the request returns whether it
            // succeeded or not.
            UserManager.updateCheckInStatus(false)
            onDone()
        }
    }


}
