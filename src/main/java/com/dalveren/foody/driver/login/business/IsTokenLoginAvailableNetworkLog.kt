/*
 * Fixed log-text supplier used when token login finds no network.
 */
package com.dalveren.foody.driver.login.business

internal object IsTokenLoginAvailableNetworkLog : () -> String {
    override fun invoke(): String {
        return "isTokenLoginAvailable() >>> network not available"
    }
}
