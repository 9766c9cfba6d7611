/*
 * Log-text supplier for an expired cached tob token, holding the current and update timestamps
 * plus the used and allowed days.
 */
package com.dalveren.foody.driver.login.business

internal class IsCacheToBTokenValidExpireLog(
    private val currentTs: Long,
    private val tobTokenUpdateTs: Long,
    private val usedDays: Float,
    private val expireDays: Long
) : () -> String {
    override fun invoke(): String {
        return "isCacheToBTokenValid() >>> tob expire. cur[$currentTs] token.ts[$tobTokenUpdateTs] usedDays[$usedDays] expireDays[$expireDays]"
    }
}
