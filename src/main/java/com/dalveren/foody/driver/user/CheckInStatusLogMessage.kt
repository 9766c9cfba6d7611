/*
 * Lazily formats a check-in update log line around the given message.
 */
package com.dalveren.foody.driver.user

internal class CheckInStatusLogMessage(val msg: String) :
    () -> String {
    override fun invoke(): String {
        return "updateCheckInStatus() >>> $msg"
    }
}
