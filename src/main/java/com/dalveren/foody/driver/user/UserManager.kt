package com.dalveren.foody.driver.user

import app.logging2.LogManager
import app.threading.HandlerDispatchers
import com.dalveren.foody.driver.global.ShowDialogConditionChecker
import driver.profile.UpdateWorkingStatusRequest
import com.dalveren.foody.driver.ui.menu.DrawerMenuStatus
import prefs.Result2
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.withContext

object UserManager {

    class ConditionCallback : ShowDialogConditionChecker.OnConditionMetListener {
        override fun onConditionMet() {
            if (canAutoUpdate()) {
                autoUpdateWorkingStatus()
            }
        }
    }

    private class SkipDebounceResult(private val msg: String) : () -> String {

        override fun invoke() = msg
    }

    /**
     * The message is built only when invoked, so it shows the status at logging time.
     */
    private object FinishRegistrationStatusInit : () -> String {
        override fun invoke() =
            "finishRegistration() >>>> init status = ${DrawerMenuStatus.instance.statusLiveData.value}"

    }

    private object FinishRegistrationStatusUpdate : () -> String {
        override fun invoke() =
            "finishRegistration() >>>> update status = ${DrawerMenuStatus.instance.statusLiveData.value}"

    }

    private suspend fun autoUpdateWorkingStatusSuccess(result: Result2.Success<Boolean>) =
        runExclusive {
            // The published flag comes from the repository's current request, not from the
            // result's data.
            workingStatusLiveData().value =
                Result2.Success(userRepo().buildWorkingStatusRequest().isCheckIn())
        }

    private suspend fun autoUpdateWorkingStatusFailure(
        request: UpdateWorkingStatusRequest,
        result: Result2.Failure
    ) = runExclusive {
        workingStatusLiveData().value = result
        // Failure handling runs only for check-in requests. A failed check-out is published but
        // not handled further.
        if (request.isCheckIn()) {
            handleFailure(result)
        }
    }

    private suspend fun fetchDriverMetaDataBlock() {
        val result = userRepo().getDriverMetaData()
        if (result is Result2.Success) {
            // postValue may be called from any thread, so this suspend block need not switch to
            // the main dispatcher. A failed fetch leaves the previous metadata in place.
            driverMetaDataLiveData().postValue(result.data)
        }
    }

    private suspend fun finishRegistrationBlock() {
        refreshStatus()
    }

    private suspend fun getAutoAcceptStatusBlock() {
        // collectLatest cancels handling of an older emission when a newer status arrives, so only
        // the latest one is published.
        userRepo().observeAutoAcceptStatus().collectLatest {
            // On failure the locally cached status is published instead
            if (it is Result2.Failure) {
                val cached = userRepo().autoAcceptStatus
                LogManager.logInfo("UserManager") {
                    "getAutoAcceptStatus() >>> received Error, return a cached status: $cached"
                }
                // Assigning LiveData.value must happen on the main thread, so both branches switch
                // dispatcher before publishing.
                withContext(HandlerDispatchers.mainDispatcher) {
                    autoAcceptStatusLiveData().value = Result2.Success(cached)
                }
            } else {
                withContext(HandlerDispatchers.mainDispatcher) {
                    autoAcceptStatusLiveData().value = it
                }
            }
        }
    }

}
