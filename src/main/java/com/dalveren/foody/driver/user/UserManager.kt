package com.dalveren.foody.driver.user

import app.logging2.LogManager
import app.threading.HandlerDispatchers
import com.dalveren.foody.driver.global.ShowDialogConditionChecker
import driver.profile.UpdateWorkingStatusRequest
import com.dalveren.foody.driver.ui.menu.DrawerMenuStatus
import prefs.Result2
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.withContext
import com.dalveren.foody.driver.login.business.LoginRepository
import com.dalveren.foody.driver.user.model.UserProfileResponse
import driver.detail.Driver
import kotlinx.coroutines.coroutineScope

object UserManager {
    val instance get() = this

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

    private suspend inline fun handleDriverStatus(
        before: Long,
        check: Boolean,
        cached: Driver?,
        after: Driver?
    ) {
        // Ignore updates that belong to a driver who is no longer logged in
        if (before != LoginRepository.getDriverInfo().driverId) {
            LogManager.logVerbose("UserManager") {
                "getUserStatus.onDriverStatus() >>> driver.id didn't match, before[$before], after[${LoginRepository.getDriverInfo().driverId}]"
            }
            return
        }
        LogManager.logWarning("UserManager") {
            "getUserStatus.onDriverStatus() >>> " +
                    "cached = [driverId=${cached?.driverId}," +
                    " status = ${cached?.employmentStatus} " +
                    "reasonCode = ${cached?.driverRestriction?.checkinRestrictionReasonCode}] " +
                    "result = [driverId=${after?.driverId}," +
                    " status = ${after?.employmentStatus}" +
                    "reasonCode = ${after?.driverRestriction?.checkinRestrictionReasonCode}] " +
                    ", invoke onDriverStatus()"
        }
        // Reached only while the logged-in driver id still equals before.
        applyDriverStatus(cached, after, check)
    }

    /**
     * The expression body is a lambda, so this returns a () -> String rather than the message text
     * itself.
     */
    private fun tieringFailureMessage(e: Exception) = {
        "handleTieringDependsProfileResult() >>> fail to $e"
    }

    private suspend inline fun handleUserStatusResult(
        before: Long,
        result: Result2<Driver?>
    ) {
        // Ignore results that belong to a driver who is no longer logged in
        if (before != LoginRepository.getDriverInfo().driverId) {
            LogManager.logVerbose("UserManager") {
                "getUserStatus.onResult() >>> driver.id didn't match, before[$before], after[${LoginRepository.getDriverInfo().driverId}]"
            }
            return
        }
        DrawerMenuStatus.update(result)
        LogManager.logWarning("UserManager") { "getUserStatus.onResult() >>> success, notify mObservableDriverStatus" }
        runOnMainThread {
            driverStatusLiveData().value = result
        }
    }


    private suspend inline fun handleUserProfileResponse(
        before: Long,
        result: Result2<UserProfileResponse>
    ) {
        // before is the driver id captured when the request began. If another driver has since
        // logged in, the response is dropped.
        if (before != LoginRepository.getDriverInfo().driverId) {
            LogManager.logVerbose("UserManager") {
                "getUserProfile.onResult() >>> driver.id didn't match, before[$before], after[${LoginRepository.getDriverInfo().driverId}]"
            }
            return
        }
        runOnMainThread {
            // A failure is passed through unchanged to both profile and area, so observers of
            // either see the same error.
            profileLiveData().value = when (result) {
                is Result2.Success -> {
                    Result2.Success(result.data.profile)
                }

                is Result2.Failure -> {
                    result
                }
            }
            areaLiveData().value = when (result) {
                is Result2.Success -> {
                    Result2.Success(result.data.area)
                }

                is Result2.Failure -> {
                    result
                }

            }
        }
    }

    private suspend fun getProfileUpdateKycStatus() {
        // Suspends until the KYC flow completes, and collection is cancelled along with the
        // caller.
        coroutineScope {
            // collectLatest cancels the block for an older result when a newer one arrives, so a
            // stale KYC status cannot overwrite a newer one. Failures leave kycLiveData unchanged.
            userRepo().getKycStatusFlow().collectLatest { result ->
                when (result) {
                    is Result2.Success -> {
                        withContext(HandlerDispatchers.getMainDispatcher()) {
                            kycLiveData().value = result.data
                        }
                    }

                    is Result2.Failure -> {
                    }
                }
            }
        }
    }
}
