/*
 * Builds the log message that shows the device-id hash modulo 1000 compared against the sample.
 */
package com.dalveren.android.base.common

private class DeviceSamplingHelperMatch4(
    private val business: String,
    private val deviceIdHash: Int,
    private val sample: Long,
) : () -> String {
    override fun invoke(): String {
        return "[match][$business] calculate: $deviceIdHash % 1000 < $sample"
    }
}
