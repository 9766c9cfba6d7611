/*
 * Log-text supplier naming the driver id a mock login uses.
 */
package com.dalveren.foody.driver.login.business

internal class ExecMockLoginDriverIdLog(
    private val driverId: Long
) : () -> String {
    override fun invoke(): String {
        return "execMockLogin() >>> mock with driver.id[$driverId]"
    }
}
