/*
 * Formats packed integer times and dates as zero-padded strings, and formats longs by pattern
 * through a per-thread SimpleDateFormat cache.
 */
package app.text

import java.text.SimpleDateFormat
import java.util.Locale

object TimeFormatter {

    fun padTwoDigits(number: Int): String =
        if (number >= 10) "$number" else "0$number"

    /**
     * HH:mm
     */
    fun formatHourMinute(time: Int): String {
        // Wraps the seconds to within one day, then converts them to minutes. For example, 90061
        // becomes 3661 s, then 61 min, giving "01:01".
        val minutes = time % (24 * 60 * 60) / 60
        val hour = minutes / 60
        val minute = minutes % 60
        return "${padTwoDigits(hour)}:${padTwoDigits(minute)}"
    }

    /**
     * DD MM YYYY
     */
    fun formatDate(time: Int): String {
        // The input packs a date as yyyyMMdd digits, so the last two digits are the day and the
        // two before them are the month.
        val year = time / 10000 % 10000
        val month = time / 100 % 100
        val dayOfMonth = time % 100
        return "${padTwoDigits(dayOfMonth)} ${padTwoDigits(month)} $year"
    }

    private val dateFormatThreadLocal = object : ThreadLocal<SimpleDateFormat>() {
        override fun initialValue() = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US)
    }
    private val formatterCache = hashMapOf("yyyy-MM-dd HH:mm:ss" to dateFormatThreadLocal)


    fun formatWithPattern(date: Long, pattern: String): String? {
        // Only the yyyy-MM-dd HH:mm:ss pattern is cached; any other pattern returns null.
        val formatter = formatterCache[pattern]
        return formatter?.get()?.format(date)
    }
}
