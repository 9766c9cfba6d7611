/*
 * Serves the driver's profile and status from local storage, wrapping each result in Result2. A
 * profile read joins the stored UserProfile with its matching area from AreaRepository, and a
 * profile save splits a UserProfileResponse back into those two stores. Status getters and setters
 * pass straight through to DriverStatusStore, which keeps auto-accept, check-in, KYC and
 * driver-status values.
 */
package com.dalveren.foody.driver.user.model.data.source.local

import com.dalveren.android.foody.kit.common.LazyFactory
import com.dalveren.foody.driver.user.TierSpStore
import com.dalveren.foody.driver.user.UserProfileRspSpStore
import com.dalveren.foody.driver.user.model.UserProfileResponse
import com.dalveren.foody.driver.user.model.datamapping.AutoAcceptStatus
import driver.detail.Driver
import driver.detail.SelfUpdateProfileKyc
import driver.profile.UpdateWorkingStatusRequest
import app.area.AreaRepository
import prefs.Result2

class LocalUserDataSource(
    private val driverStatusStore: DriverStatusStore,
    private val userProfileStore: UserProfileStore,
    private val areaStore: AreaRepository
) {
    val userProfileRspStore: UserProfileRspSpStore by LazyFactory.create { UserProfileRspSpStore() }
    private val tierSpStore: TierSpStore by LazyFactory.create { TierSpStore() }

    suspend fun getUserProfileRsp(): Result2<UserProfileResponse> {
        val userProfile = userProfileStore.getUserProfile()

        val allAreas = areaStore.getAreas()
        // A blank area_id matches no area, so area is null; a null area list also gives a null
        // area, and the read still succeeds.
        val area = allAreas?.firstOrNull {
            if (userProfile.area_id.isNotBlank()) {
                userProfile.area_id == it.id
            } else {
                false
            }
        }
        return Result2.Success(UserProfileResponse(userProfile, area))
    }

    suspend fun saveUserProfileRsp(userProfileRsp: UserProfileResponse) {
        userProfileStore.saveUserProfile(userProfileRsp.profile)
        // The area store is only written when the response carries an area; with a null area, only
        // the profile is saved.
        userProfileRsp.area?.let {
            areaStore.saveArea(it)
        }
    }

    fun setAutoAcceptStatus(autoAccept: AutoAcceptStatus): Result2<Boolean> {
        driverStatusStore.autoAcceptStatus = autoAccept
        return Result2.Success(true)
    }

    fun setDriverOnline(request: UpdateWorkingStatusRequest): Result2<Boolean> {
        val result = request.isCheckIn
        // A check-in request stores status 2 and any other request stores 1; the returned Success
        // carries the request's flag, not the stored number.
        driverStatusStore.updateCheckInStatus(if (result) 2 else 1)
        return Result2.Success(result)
    }

    fun getAutoAcceptStatus(): Result2<AutoAcceptStatus> {
        return Result2.Success(driverStatusStore.autoAcceptStatus)
    }

    fun getDriverStatus(): Result2<SelfUpdateProfileKyc> {
        val item = driverStatusStore.loadKycStatus()
        return if (item != null) {
            Result2.Success(item)
        } else {
            // Only this getter can fail: with no cached KYC status it returns Failure instead of a
            // default.
            Result2.Failure(IllegalStateException("no cache"))
        }
    }

    fun getStatusInfo(): Result2<Driver> {
        return Result2.Success(driverStatusStore.loadDriverStatus())
    }

    fun resetStatusInfo() {
        // Clearing stores a default-constructed Driver, not nothing, so getStatusInfo keeps
        // returning Success afterwards.
        driverStatusStore.saveDriverStatus(Driver())
    }

    fun setDriverStatus(status: SelfUpdateProfileKyc) {
        driverStatusStore.saveProfileUpdateKycStatus(status)
    }

    fun setStatusInfo(status: Driver) {
        driverStatusStore.saveDriverStatus(status)
    }


}
