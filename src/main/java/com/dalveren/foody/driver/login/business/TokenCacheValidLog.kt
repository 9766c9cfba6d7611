package com.dalveren.foody.driver.login.business

/**
 * Logged when a failed or timed-out login falls back to the valid cached ToB token.
 */
object TokenCacheValidLog : () -> String {
    override fun invoke(): String = "tob token cache valid, fake login"
}
