/*
 * Lazily formats a log line showing the check-in flag value.
 */
package com.dalveren.foody.driver.user

internal class CheckInStatusLogValue(private val checkIn: Boolean) : () -> String {
    override fun invoke(): String {
        return "real updateCheckInStatus checkIn = $checkIn"
    }
}
