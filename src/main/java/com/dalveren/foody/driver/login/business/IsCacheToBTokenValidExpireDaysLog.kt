/*
 * Log-text supplier reporting a configured expireDays value that the message says is below one.
 */
package com.dalveren.foody.driver.login.business

internal class IsCacheToBTokenValidExpireDaysLog(
    private val expireDays: Long
) : () -> String {
    override fun invoke(): String {
        return "isCacheToBTokenValid() >>> expireDays[$expireDays] in config less than 1"
    }
}
