/*
 * Lazily builds a one-line log for an overdue check-in restriction, showing the expiry timestamp
 * (null without a restriction) beside the current timestamp.
 */
package com.dalveren.foody.driver.user

import driver.detail.Driver

private class RestrictionOverdueMessage(
    private val status: Driver,
    private val currentTsMs: Long,
) : () -> String {
    override fun invoke(): String =
        "showVehicleBrokenTipsDialog() >>> restriction overdue: " +
            "expire[${status.driverRestriction?.checkinRestrictionEnabledExpTime}] " +
            "current[$currentTsMs]"
}
