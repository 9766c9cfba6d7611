/*
 * Formats epoch milliseconds to text and parses text back, using only the five date patterns held
 * in dateFormatMap. Each pattern maps to a ThreadLocal, so every thread gets its own
 * SimpleDateFormat, which matters because SimpleDateFormat is not thread-safe. Both directions set
 * the resolved time zone on the formatter before using it. Both also turn an unknown pattern into
 * a neutral result: an empty string or 0. Calendar extension properties expose year, month and day
 * as get/set pairs.
 */
package com.dalveren.android.base.common

import com.dalveren.android.foody.kit.common.LazyFactory
import app.logging2.logDebug as debug
import app.logging2.logInfo as info
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone

object DateFormatUtils {

    /**
     * Keys are the exact pattern strings that callers must pass. Any other string finds no entry.
     */
    val dateFormatMap: HashMap<String, ThreadLocal<SimpleDateFormat>> by LazyFactory.create {
        hashMapOf(
            "yyyy-MM-dd" to object : ThreadLocal<SimpleDateFormat>() {
                override fun initialValue(): SimpleDateFormat {
                    return SimpleDateFormat("yyyy-MM-dd")
                }
            },
            "yyyy-MM-dd HH:mm:ss" to object : ThreadLocal<SimpleDateFormat>() {
                override fun initialValue(): SimpleDateFormat {
                    return SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                }
            },
            "dd MMM yyyy, HH:mm" to object : ThreadLocal<SimpleDateFormat>() {
                override fun initialValue(): SimpleDateFormat {
                    return SimpleDateFormat("dd MMM yyyy, HH:mm", Locale.getDefault())
                }
            },
            "HH:mm" to object : ThreadLocal<SimpleDateFormat>() {
                override fun initialValue(): SimpleDateFormat {
                    return SimpleDateFormat("HH:mm")
                }
            },
            "mm:ss" to object : ThreadLocal<SimpleDateFormat>() {
                override fun initialValue(): SimpleDateFormat {
                    return SimpleDateFormat("mm:ss")
                }
            }
        )
    }

    @Throws(IllegalArgumentException::class)
    fun formatTime(milSecond: Long, pattern: String, timeZone: String? = null): String {
        val resolvedTimeZone = getTimeZone(timeZone)
        return formatMillis(milSecond, pattern, resolvedTimeZone)
    }

    @Throws(IllegalArgumentException::class)
    fun formatMillis(milSecond: Long, pattern: String, timeZone: TimeZone = TimeZone.getDefault()): String {
        val date = Date(milSecond)
        // The zone is set on every call because the per-thread instance keeps whatever zone the
        // last call used. An unlisted pattern gives null, which orEmpty turns into "".
        return dateFormatMap[pattern]?.get()?.apply { this.timeZone = timeZone }?.format(date).orEmpty()
    }

    /**
     * parse date string to timestamp
     *
     * @param dateStr: date format string
     * @param format:  date string format
     * @param timeZone: the params used for format instance
     * @return timestamp or 0 if error happened
     */
    fun parseTime(dateStr: String, format: String, timeZone: String? = null): Long {
        val resolvedTimeZone = getTimeZone(timeZone)
        return getFormatTime(dateStr, format, resolvedTimeZone)
    }

    fun getFormatTime(dateStr: String, format: String, timeZone: TimeZone): Long {
        // For an unlisted format, sdf is null and the result below is 0, the same value a
        // ParseException gives.
        val sdf = dateFormatMap[format]?.get()?.apply { this.timeZone = timeZone }
        return try {
            sdf?.parse(dateStr)?.time ?: 0
        } catch (e: ParseException) {
            debug(TAG) { e.message.toString() }
            0
        }
    }

    fun getTimeZone(timeZoneId: String?): TimeZone {
        // A null id falls back to the device's default zone.
        return if (timeZoneId == null) {
            TimeZone.getDefault()
        } else {
            try {
                TimeZone.getTimeZone(timeZoneId)
            } catch (e: Exception) {
                info(TAG) { e.message.toString() }
                TimeZone.getDefault()
            }
        }
    }

    /**
     * Calendar's zero-based month, read and written as it is stored; callers convert it for display
     * (plusOne) themselves.
     */
    var Calendar.month: Int
        get() = get(Calendar.MONTH)
        set(month) {
            set(Calendar.MONTH, month)
        }

    /**
     * Writes go through Calendar.set. With Calendar's default lenient mode, an out-of-range day
     * such as 32 in January rolls over to 1 February when fields are recomputed.
     */
    var Calendar.dayOfMonth: Int
        get() = get(Calendar.DAY_OF_MONTH)
        set(day) {
            set(Calendar.DAY_OF_MONTH, day)
        }

    /**
     * Reads and writes the YEAR field directly, with no offset.
     */
    var Calendar.year: Int
        get() = get(Calendar.YEAR)
        set(year) {
            set(Calendar.YEAR, year)
        }

    private const val TAG = "DateFormatUtils"
}
