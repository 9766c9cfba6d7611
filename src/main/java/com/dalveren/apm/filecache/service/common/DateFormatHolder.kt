/*
 * Gives each thread its own SimpleDateFormat for one pattern in the default locale, since
 * SimpleDateFormat holds mutable state while formatting; every helper goes through fetch.
 */
package com.dalveren.apm.filecache.service.common

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class DateFormatHolder(
    private val pattern: String
) : ThreadLocal<SimpleDateFormat>() {
    public override fun initialValue(): SimpleDateFormat = SimpleDateFormat(pattern, Locale.getDefault())

    fun current(): String = fetch().format(Date())

    fun format(time: Long): String = fetch().format(Date(time))

    fun format(date: Date): String = fetch().format(date)

    fun fetch(): SimpleDateFormat = get()!!
}
