/*
 * Shares the date patterns used to stamp cache directories and file names, each held in a
 * DateFormatThreadLocal.
 */
package filecache

import app.file.DateFormatThreadLocal

internal object TimestampFormats {
    val instance get() = this
    val startTimeMillis = System.currentTimeMillis()
    val dailyFormat = DateFormatThreadLocal("yyyy-MM-dd")
    val timeFormat = DateFormatThreadLocal("HH-mm-ss-SSS")
    val dateTimeFormat = DateFormatThreadLocal("yyyy-MM-dd_HH-mm-ss-SSS")
}
