/*
 * Holds the selfie settings read from JSON and decides, against NTP-provided time, whether a
 * selfie is due now.
 */
package com.dalveren.foody.driver.user.model

import com.google.gson.annotations.SerializedName
import app.logging2.LogManager
import app.ntp.NtpTimeProvider

data class SelfieInfo(@SerializedName("is_selfie_enabled") private val selfieEnabled: Int = 0,
                      @SerializedName("is_need_kyc_next") private val needKycNext: Int = 0,
                      @SerializedName("next_selfie_time") private val nextSelfieTime: String = "") {
    fun needSelfie(): Boolean {
        if (selfieEnabled <= 0) {
            return false
        }
        // A blank or non-numeric next_selfie_time becomes 0, so any positive current time makes a
        // selfie due; with nextTime 1000, a time of 1001 returns true and 1000 returns false.
        val nextTime = nextSelfieTime.toLongOrNull() ?: 0L
        val utcTime = NtpTimeProvider.instance.getNtpTime()
        LogManager.logWarning(TAG){
            "needSelfie utcTime:$utcTime nextSelfieTime:$nextSelfieTime  needSelfie:${utcTime > nextTime}"
        }
        return utcTime > nextTime
    }

    companion object {
        private const val TAG = "SelfieInfo"
    }
}
