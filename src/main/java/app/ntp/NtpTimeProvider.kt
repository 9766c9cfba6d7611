package app.ntp

import com.dalveren.foody.driver.global.ntp.NtpHelper

object NtpTimeProvider {
    val instance get() = this

    fun getNtpTime(): Long {
        // Single access point for NtpHelper.realTimeStamp.
        return NtpHelper.getRealTimeStamp()
    }

    val ntpTime: Long
        @JvmName("ntpTimeValue") get() = getNtpTime()

}
