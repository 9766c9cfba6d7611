/*
 * Fixed log-text supplier for a cache that holds no tob token.
 */
package com.dalveren.foody.driver.login.business

internal object IsCacheToBTokenValidNoTokenLog : () -> String {
    override fun invoke(): String {
        return "isCacheToBTokenValid() >>> didn't have tob_token in cache"
    }
}
