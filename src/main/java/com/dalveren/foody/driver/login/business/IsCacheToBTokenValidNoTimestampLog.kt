/*
 * Fixed log-text supplier for a cache that lacks the token update timestamp.
 */
package com.dalveren.foody.driver.login.business

internal object IsCacheToBTokenValidNoTimestampLog : () -> String {
    override fun invoke(): String {
        return "isCacheToBTokenValid() >>> didn't have tobTokenUpdateTsMs in cache"
    }
}
