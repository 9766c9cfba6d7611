package com.dalveren.sz.drc.utils

import app.logging2.LogManager
import java.text.SimpleDateFormat

object DateUtils {

    @JvmField
    val msFormat = SimpleDateFormat("mm:ss")

    // Formats a duration in milliseconds as minutes and seconds
    fun formatDuration(duration: Long): String {
        var time = ""
        // Above one minute, timeParseMinute formats the value as "mm:ss". At or below one minute it is
        // built by hand: 45300 ms gives "00:45", and exactly 60000 ms gives "01:00".
        if (duration > 60 * 1000) {
            time = timeParseMinute(duration)
        } else {
            val minute = duration / (60 * 1000)
            // The integer division drops the fraction before Math.round, so 45900 ms still yields
            // 45.
            val second = Math.round((duration % (60 * 1000) / 1000).toFloat()).toLong()
            if (minute < 10) {
                time += "0"
            }
            time += "$minute:"
            if (second < 10) {
                time += "0"
            }
            time += second
        }
        return time
    }

    fun timeParseMinute(duration: Long): String {
        return try {
            // On any exception the failure is logged and "0:00" is returned.
            "%02d:%02d".format(duration / (60 * 1000), duration % (60 * 1000) / 1000)
        } catch (e: Exception) {
            LogManager.logInfo("DateUtils") { "$e" }
            "0:00"
        }
    }

}
