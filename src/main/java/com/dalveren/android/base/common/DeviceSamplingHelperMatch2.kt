/*
 * Builds the log message for a sample value above 1000.
 */
package com.dalveren.android.base.common

private class DeviceSamplingHelperMatch2(private val business: String) : () -> String {
    override fun invoke(): String {
        return "[match][$business] sample bigger than 1000"
    }
}
