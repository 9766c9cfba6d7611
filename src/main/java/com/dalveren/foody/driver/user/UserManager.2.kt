package com.dalveren.foody.driver.user

import app.logging2.LogManager
import app.threading.HandlerDispatchers
import com.dalveren.foody.driver.login.business.LoginRepository
import com.dalveren.foody.driver.ui.menu.DrawerMenuStatus
import com.dalveren.foody.driver.user.model.UserProfileResponse
import driver.detail.Driver
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.withContext
import prefs.Result2

object UserManager {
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
