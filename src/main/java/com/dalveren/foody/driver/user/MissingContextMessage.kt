/*
 * Singleton lazy log line for when the vehicle-broken tips dialog has no context.
 */
package com.dalveren.foody.driver.user

private object MissingContextMessage : () -> String {
    override fun invoke(): String = "showVehicleBrokenTipsDialog() >>> missing context"
}
