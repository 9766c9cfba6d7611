/*
 * Formats a Long timestamp as HH:mm using the time zone held by UserManager.
 */
package app.text

import com.dalveren.android.base.common.DateFormatUtils
import com.dalveren.foody.driver.user.UserManager

fun Long.formatTimeLabel(): String {
    return DateFormatUtils.formatTime(
        this,
        "HH:mm",
        UserManager.timeZoneId
    )
}
