/*
 * Keeps the driver's status, KYC status, check-in status and auto-accept setting in delegated
 * properties under the "user_profile" name, with objects stored as JSON strings. The last user
 * profile is read from the current user's database instead. The check-in status is saved together
 * with the time of its update. Reading it through mCachedCheckInStatus turns it back into the
 * default once a day has passed. loadDriverStatus puts that cached value onto the stored driver,
 * while updateCheckInStatus and saveDriverStatus keep the driver JSON's workStatus and the
 * separate check-in key in step.
 */
package com.dalveren.foody.driver.user.model.data.source.local

import com.google.gson.reflect.TypeToken
import com.dalveren.android.base.common.gson.Gsons
import com.dalveren.android.base.common.gson.safelyFromJson
import com.dalveren.android.base.common.gson.safelyFromJsonType
import sp.IntSpDelegate
import sp.LongSpDelegate
import sp.StringSpDelegate
import com.dalveren.apm.base.gson.toJson
import app.logging2.LogManager
import com.dalveren.foody.driver.db.DB
import driver.detail.Driver
import driver.detail.SelfUpdateProfileKyc
import com.dalveren.foody.driver.user.model.UserProfile
import com.dalveren.foody.driver.user.model.datamapping.AutoAcceptStatus

class DriverStatusStore {

    companion object {
        private const val NAME = "user_profile"
        private const val DEFAULT_CHECK_IN_STATUS = 1

        private const val K_CHECK_IN_STATUS_LAST_UPDATE = "K_CHECK_IN_STATUS_LAST_UPDATE"
        private const val K_USER_CHECK_IN_STATUS_INT = "K_USER_CHECK_IN_STATUS_INT"
        private const val K_PROFILE_UPDATE_KYC_STATUS = "K_PROFILE_UPDATE_KYC_STATUS"
        private const val K_USER_STATUS = "K_USER_STATUS"
        private const val K_AUTO_ACCEPT_SCHEDULE = "K_AUTO_ACCEPT_SCHEDULE"
    }

    /**
     * Holds the raw check-in value, so reads should go through mCachedCheckInStatus so that expiry
     * is applied.
     */
    private var mCheckInSp: Int by IntSpDelegate(
        NAME,
        K_USER_CHECK_IN_STATUS_INT,
        DEFAULT_CHECK_IN_STATUS
    )

    /**
     * Holds the epoch milliseconds of the last saveCheckInStatus call; the default of 0 makes any
     * stored check-in status count as expired.
     */
    private var mLastCheckInUpdate: Long by LongSpDelegate(
        NAME,
        K_CHECK_IN_STATUS_LAST_UPDATE,
        0L
    )

    private var mUserStatus: String by StringSpDelegate(NAME, K_USER_STATUS, "")

    private var mKycStatusStore: String by StringSpDelegate(
        NAME,
        K_PROFILE_UPDATE_KYC_STATUS,
        ""
    )

    private var mAutoAcceptSchedule : Int by IntSpDelegate(NAME, K_AUTO_ACCEPT_SCHEDULE, AutoAcceptStatus.OFF.status)

    /**
     * Any stored integer that matches none of the three statuses reads as OFF, and the setter
     * stores only the enum's status code.
     */
    var autoAcceptStatus: AutoAcceptStatus
        get() = when (mAutoAcceptSchedule) {
            AutoAcceptStatus.ON.status -> AutoAcceptStatus.ON
            AutoAcceptStatus.OFF.status -> AutoAcceptStatus.OFF
            AutoAcceptStatus.DISABLED.status -> AutoAcceptStatus.DISABLED
            else -> AutoAcceptStatus.OFF
        }
        set(autoAccept){
            mAutoAcceptSchedule = autoAccept.status
        }


    /**
     * Returns an empty Driver when nothing is stored or the JSON fails to parse; otherwise the
     * parsed workStatus is replaced by the cached check-in status, so an expired status comes back
     * as 1.
     */
    fun loadDriverStatus(): Driver {
        return if (mUserStatus.isNullOrBlank()) {
            Driver()
        } else {
            val loadDriver = Gsons.default.safelyFromJson(mUserStatus, Driver::class.java)

            if (loadDriver == null) {
                Driver()
            } else {
                loadDriver.apply { workStatus = mCachedCheckInStatus }
            }
        }
    }

    /**
     * Parses the stored KYC JSON with a TypeToken, and the result is nullable, so callers must
     * handle a missing value.
     */
    fun loadKycStatus(): SelfUpdateProfileKyc? {
        return Gsons.default.safelyFromJsonType<SelfUpdateProfileKyc>(
            mKycStatusStore, object : TypeToken<SelfUpdateProfileKyc>() {

            }.type
        )
    }

    /**
     * Takes the first profile the DAO returns, falling back to an empty UserProfile when there is
     * no database, no DAO or no row.
     */
    suspend fun loadLastUserProfile(): UserProfile {
        return DB.instance.currentUserDB?.profileDao?.getAllProfiles()?.firstOrNull()
            ?: UserProfile()
    }

    /**
     * When no driver JSON is stored or it fails to parse, nothing is saved, not even the check-in
     * key.
     */
    fun updateCheckInStatus(checkInStatus: Int) {
        if (mUserStatus.isNullOrBlank()) return

        val loadDriver = Gsons.default.safelyFromJson(mUserStatus, Driver::class.java) ?: return
        loadDriver.workStatus = checkInStatus
        saveCheckInStatus(checkInStatus)
        mUserStatus = loadDriver.toJson()
    }

    fun saveDriverStatus(driverStatus: Driver) {
        mUserStatus = driverStatus.toJson()
        // Also refreshes the separate check-in key and its timestamp, so a later loadDriverStatus
        // returns this workStatus.
        saveCheckInStatus(driverStatus.workStatus)
    }

    fun saveProfileUpdateKycStatus(status: SelfUpdateProfileKyc) {
        val kycStatusString = status.toJson()
        LogManager.logWarning("DriverStatusSpDelegate") { "saveProfileUpdateKycStatus() >>> $kycStatusString" }
        mKycStatusStore = kycStatusString
    }

    fun saveCheckInStatus(value: Int) {
        mCheckInSp = value
        mLastCheckInUpdate = System.currentTimeMillis()
    }

    /**
     * Reading this has a side effect: once expired, the stored value is overwritten with 1 but the
     * timestamp is left unchanged, so it stays expired until the next save.
     */
    val mCachedCheckInStatus: Int
        get() {
            return if (isCheckInStatusExpired()) {
                LogManager.logDebug("DriverStatusSpDelegate") { "Cached check-in status expired" }

                mCheckInSp = DEFAULT_CHECK_IN_STATUS
                DEFAULT_CHECK_IN_STATUS
            } else mCheckInSp
        }

    // The cached check-in status is only trusted for one day after its last update
    private fun isCheckInStatusExpired() =
        System.currentTimeMillis() - mLastCheckInUpdate > (24 * 60 * 60 * 1000)

}
