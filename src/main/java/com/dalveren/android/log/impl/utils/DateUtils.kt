package com.dalveren.android.log.impl.utils

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

object DateUtils {
    /** The day of a log file ("yyyy-MM-dd") from its time in ms. */
    fun formatDate(time: Long): String? =
        SimpleDateFormat("yyyy-MM-dd", Locale.US).format(Date(time))

    /** The days ("yyyy-MM-dd") from [begin] to [end] (to [begin] without it); none without a begin date. */
    fun daysBetween(begin: String?, end: String?): List<String> {
        val format = SimpleDateFormat("yyyy-MM-dd", Locale.US)
        val from = begin?.let { runCatching { format.parse(it)?.time }.getOrNull() } ?: return emptyList()
        val to = (end ?: begin).let { runCatching { format.parse(it)?.time }.getOrNull() } ?: from
        val days = ArrayList<String>()
        var day = from
        while (day <= to) {
            formatDate(day)?.let { days.add(it) }
            day = Calendar.getInstance().apply { timeInMillis = day; add(Calendar.DAY_OF_MONTH, 1) }.timeInMillis
        }
        return days
    }

    private const val DAY_MILLIS = 24 * 60 * 60 * 1000L
}
