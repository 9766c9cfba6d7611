/*
 * Log-text supplier for a current timestamp earlier than the cached tob token's update timestamp.
 */
package com.dalveren.foody.driver.login.business

internal class IsCacheToBTokenValidLessThanLog(
    private val currentTs: Long,
    private val tobTokenUpdateTs: Long
) : () -> String {
    override fun invoke(): String {
        return "isCacheToBTokenValid() >>> currentTs[$currentTs] less than tobTokenUpdateTs[$tobTokenUpdateTs]"
    }
}
