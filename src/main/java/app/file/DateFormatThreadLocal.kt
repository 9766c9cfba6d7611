/*
 * Gives each thread its own SimpleDateFormat for the given pattern in the default locale, since
 * SimpleDateFormat is not thread-safe. formatNow formats the current time.
 */
package app.file

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class DateFormatThreadLocal(private val pattern: String) : ThreadLocal<SimpleDateFormat>() {
    fun formatNow(): String = fetch().format(Date())

    /**
     * get is non-null here because initialValue always supplies a formatter.
     */
    fun fetch(): SimpleDateFormat = get()!!

    public override fun initialValue(): SimpleDateFormat = SimpleDateFormat(pattern, Locale.getDefault())
}
