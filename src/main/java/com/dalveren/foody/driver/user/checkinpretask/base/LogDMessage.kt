/*
 * Holds a fixed string and returns it unchanged each time it is invoked.
 */
package com.dalveren.foody.driver.user.checkinpretask.base

internal class LogDMessage(private val msg: String) : () -> String {
    override fun invoke(): String {
        return msg
    }
}
