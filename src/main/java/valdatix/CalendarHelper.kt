/*
 * Converts epoch seconds into a Calendar in the time zone UserManager reports, reading that zone
 * again on each call.
 */
package valdatix

import com.dalveren.foody.driver.user.UserManager
import java.util.Calendar
import java.util.TimeZone

object CalendarHelper {
    val instance get() = this
    fun toCalendar(timeInSeconds: Long): Calendar {
        val calendar = Calendar.getInstance(userTimeZone)
        // Converts seconds to milliseconds; for example, 90 becomes 90000.
        calendar.timeInMillis = timeInSeconds * 1000
        return calendar
    }

    val userTimeZone: TimeZone get() = UserManager.getTimeZone()
}
