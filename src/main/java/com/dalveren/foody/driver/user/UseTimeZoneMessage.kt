/*
 * Lazily builds a log line naming the time zone id in use.
 */
package com.dalveren.foody.driver.user

private class UseTimeZoneMessage(private val timeZoneId: String) : () -> String {
    override fun invoke(): String = "use timezone: $timeZoneId"
}
