/*
 * Formats a creation time in seconds as the day, short month name, year and zero-padded
 * hour:minute. It uses the user's time zone when UserManager returns one and the device default
 * otherwise.
 */
package app.notification

import android.text.format.Time

import com.dalveren.foody.driver.user.UserManager

import java.text.DateFormatSymbols

object TimeFormatter {

    fun formatTime(createTime: Int): String {
        val timeZone = UserManager.getTimeZone()
        val time = if (timeZone == null) {
            Time()
        } else {
            Time(timeZone.id)
        }
        // Widening to Long before multiplying prevents Int overflow once createTime passes
        // 2,147,483 seconds.
        time.set(createTime * 1000L)
        val day = time.monthDay
        // time.month is zero-based, which lines up with the indices of shortMonths.
        val monthShortName = DateFormatSymbols().shortMonths.getOrNull(time.month)
        val year = time.year
        val hour = String.format("%02d", time.hour)
        val minute = String.format("%02d", time.minute)
        return "$day $monthShortName $year $hour:$minute"
    }
}
