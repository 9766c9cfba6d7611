package app.ntp

import com.dalveren.foody.driver.global.ntp.NtpHelper

object NtpTimeProvider {
    val instance get() = this

    fun getNtpTime(): Long {
        // Single access point for NtpHelper.realTimeStamp.
        return NtpHelper.getRealTimeStamp()
    }

    // The property form most callers read; the JVM name keeps it apart from getNtpTime().
    val ntpTime: Long
        @JvmName("ntpTimeValue") get() = getNtpTime()

}
