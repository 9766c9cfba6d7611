/*
 * Lazily builds a multi-line log message for the vehicle-broken tips dialog, listing the
 * restriction expiry timestamp, the current timestamp, the expiry as HHmm and a help URL.
 */
package com.dalveren.foody.driver.user

import driver.detail.Driver

private class ExpiredRestrictionMessage(
    private val status: Driver,
    private val currentTsMs: Long,
    private val restrictExpireTimeHHmm: String,
    private val helpUrl: String
) : () -> String {
    /**
     * The expiry is read through a nullable restriction, so it prints null when the driver has
     * none.
     */
    override fun invoke(): String =
        "showVehicleBrokenTipsDialog() >>> expire ts[ " +
                "${status.driverRestriction?.checkinRestrictionEnabledExpTime}]ms\n" +
                "current ts[$currentTsMs]ms\n" +
                "Expire HHmm[$restrictExpireTimeHHmm]\n" +
                "help url:$helpUrl"
}
