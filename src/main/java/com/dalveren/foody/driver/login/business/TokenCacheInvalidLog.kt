package com.dalveren.foody.driver.login.business

/**
 * Logged when a failed or timed-out login finds no valid cached ToB token.
 */
object TokenCacheInvalidLog : () -> String {
    override fun invoke(): String = "tob token cache invalid"
}
