/*
 * Builds the log message for a null device id.
 */
package com.dalveren.android.base.common

private class DeviceSamplingHelperMatch3(private val business: String) : () -> String {
    override fun invoke(): String {
        return "[match][$business] deviceId is null"
    }
}
