/*
 * Log-text supplier for a still-valid cached tob token, carrying the same four values as the
 * expired case.
 */
package com.dalveren.foody.driver.login.business

internal class IsCacheToBTokenValidNotExpireLog(
    private val currentTs: Long,
    private val tobTokenUpdateTs: Long,
    private val usedDays: Float,
    private val expireDays: Long
) : () -> String {
    override fun invoke(): String {
        return "isCacheToBTokenValid() >>> tob not expire. cur[$currentTs] token.ts[$tobTokenUpdateTs] usedDays[$usedDays] expireDays[$expireDays]"
    }
}
