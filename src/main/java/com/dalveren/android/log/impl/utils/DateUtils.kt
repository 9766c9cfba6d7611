package com.dalveren.android.log.impl.utils

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object DateUtils {
    /** The day of a log file ("yyyy-MM-dd") from its time in ms. */
    fun formatDate(time: Long): String? =
        SimpleDateFormat("yyyy-MM-dd", Locale.US).format(Date(time))
}
