package com.dalveren.foody.driver.global.ntp

import android.os.SystemClock
import app.logging2.LogManager
import kotlin.math.absoluteValue
import sp.BooleanSpDelegate
import sp.LongSpDelegate

/**
 * Local record for ntp timestamp.
 *
 * Use isLocalRecordValid(), saveSyncResult() and getRealTimeStamp() to sync with an NTP server
 * and get current trustful timestamp.
 */
object NtpHelper {
    val instance get() = this

    private const val TAG = "NtpUtil"
    private const val ERROR_MARGIN = 30L
    private const val NTP_SIGMA_MAX = 1000L

    // local record
    private var syncElapsedBase: Long = 0
    private var ntpTimestamp: Long = 0
    private var syncElapsedTime: Long = 0
    /**
     * These four values are stored in preferences and survive restarts; the three fields above
     * start at 0 in each process.
     */
    private var hasNtpSynced by BooleanSpDelegate("NTP_SP", "HAS_NTP_SYNC", false)
    private var ntpTheta by LongSpDelegate("NTP_SP", "NTP_THETA", -1L)
    private var ntpSigma by LongSpDelegate("NTP_SP", "NTP_SIGMA", -1L)
    private var lastBootTime by LongSpDelegate("NTP_SP", "LAST_BOOT_TIME", -1L)
    // Whether this process has checked the stored record against the current boot.
    private var bootChecked = false

    /**
     * 현재 부팅 시각이 lastBootTime 과 ERROR_MARGIN 보다 크게 차이나면 firstRunAfterBoot 로 판단함.
     * update 가 true 이면 이 경우 lastBootTime 값 업데이트
     *
     */
    private fun checkFirstRunAfterBoot(update: Boolean): Boolean {
        // Wall-clock time of boot; it stays the same across runs within one boot, and changes
        // after a reboot or a wall-clock change.
        val currentBootTime = System.currentTimeMillis() - SystemClock.elapsedRealtime()
        val errorMargin = (lastBootTime - currentBootTime).absoluteValue
        // Drift of up to 30 ms still counts as the same boot.
        return (errorMargin > ERROR_MARGIN).also {
            if (it && update) {
                lastBootTime = currentBootTime
            }
            if (it) printLog("firstRunAfterBoot, ERROR_MARGIN: $errorMargin")
        }
    }

    /**
     * Return current timestamp which has synced with the ntp server if local record is available.
     * Otherwise just return system current time.
     */
    fun getRealTimeStamp(): Long {
        // ntpTheta maps elapsedRealtime to server time and only holds within the boot it was
        // measured in. The sigma range also rejects the -1 default.
        if (!bootChecked) {
            bootChecked = true
            if (checkFirstRunAfterBoot(false)) resetSyncRecord()
        }
        return if (hasNtpSynced && (1..999).contains(ntpSigma)) {
            SystemClock.elapsedRealtime() + ntpTheta
        } else {
            LogManager.logVerbose(
                TAG
            ) {
                "getRealTimeStamp() >>> sync result not available, fallback to System. $hasNtpSynced, $ntpSigma, $NTP_SIGMA_MAX"
            }
            System.currentTimeMillis()
        }
    }

    fun hasBeenSynced(): Boolean {
        printLog("hasBeenSynced=$hasNtpSynced.")
        return hasNtpSynced
    }

    fun isLocalRecordValid(): Boolean {
        // Returns false when the record from this boot is still usable. Otherwise it clears the
        // flag and starts the round-trip timer that saveSyncResult reads.
        bootChecked = true
        if (!checkFirstRunAfterBoot(true) && hasNtpSynced) return false
        hasNtpSynced = false
        syncElapsedBase = SystemClock.elapsedRealtime()
        return true
    }

    fun saveSyncResult(timeStamp: Long) {
        ntpTimestamp = timeStamp
        syncElapsedTime = SystemClock.elapsedRealtime()
        // Offset from the round-trip midpoint. With base 1000, end 1200 and server 5000, theta is
        // (10000 - 2200) / 2 = 3900, and the midpoint 1100 + 3900 gives 5000.
        ntpTheta =
            ((ntpTimestamp * 2) - syncElapsedBase - syncElapsedTime) / 2
        ntpSigma = syncElapsedTime - syncElapsedBase
        // A round trip of 1000 ms or more is too imprecise to use.
        if (ntpSigma >= NTP_SIGMA_MAX) {
            hasNtpSynced = false
            printLog("Invalid sync result, sigma: $ntpSigma")
        } else {
            printLog("Finish utc sync, theta: $ntpTheta, sigma: $ntpSigma")
            hasNtpSynced = true
        }
    }

    fun resetSyncRecord() {
        printLog("Reset utc local record.")
        hasNtpSynced = false
    }

    private fun printLog(msg: String) {
        LogManager.logWarning(
            TAG
        ) { msg }
    }
}
