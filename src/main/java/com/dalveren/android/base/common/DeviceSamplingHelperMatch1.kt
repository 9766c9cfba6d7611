/*
 * Builds the log message for a sample value below zero.
 */
package com.dalveren.android.base.common

private class DeviceSamplingHelperMatch1(private val business: String) : () -> String {
    override fun invoke(): String {
        return "[match][$business] sample less than 0"
    }
}
