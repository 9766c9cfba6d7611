/*
 * Formats a Date as a UTC ISO-8601 string at either second or millisecond precision, always in the
 * US locale. Each pattern lives in a ThreadLocal, so every thread gets its own SimpleDateFormat
 * and never shares one, because that class keeps mutable state while it formats. The breadcrumb
 * variant turns any formatting failure into a fixed marker string instead of throwing.
 */
package breadcrumb

import com.dalveren.luban.base.logger.LLog
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * Built lazily on each thread's first get(). A time of 12:30:05.042 UTC comes out as
 * "...T12:30:05.042Z".
 */
private val millisFormat =
    object : ThreadLocal<DateFormat?>() {
      override fun initialValue(): DateFormat {
        val tz = TimeZone.getTimeZone("UTC")
        val df = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US)
        df.timeZone = tz
        return df
      }
    }

/**
 * Same as the millisecond formatter without the fraction, so 12:30:05.042 UTC becomes
 * "...T12:30:05Z".
 */
private val secondFormat =
    object : ThreadLocal<DateFormat?>() {
      override fun initialValue(): DateFormat {
        val tz = TimeZone.getTimeZone("UTC")
        val df = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US)
        df.timeZone = tz
        return df
      }
    }

internal fun Date.formatTimestamp(): String = formatSecond(this)

/**
 * A failure is logged and yields "timeexception", so callers always receive a string.
 */
internal fun Date.formatBreadcrumbTime(): String {
  return try {
    formatMillis(this)
  } catch (throwable: Throwable) {
    LLog.d("BreadcrumbTimeFormat", "Breadcrumb TimeFormat Exception", throwable)
    "timeexception"
  }
}

fun formatSecond(date: Date): String {
  // initialValue never returns null, so this throw only guards the nullable ThreadLocal type.
  val dateFormat = secondFormat.get() ?: throw IllegalStateException("Unable to find valid dateformatter")
  return dateFormat.format(date)
}

fun formatMillis(date: Date): String {
  val dateFormat = millisFormat.get() ?: throw IllegalStateException("Unable to find valid dateformatter")
  return dateFormat.format(date)
}
