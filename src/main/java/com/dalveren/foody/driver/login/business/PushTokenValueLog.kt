/*
 * Lazily builds the log text for a push token update, embedding the token given at construction.
 */
package com.dalveren.foody.driver.login.business

// LoginServiceHelper.onPushTokenUpdate()
private class PushTokenValueLog(private val pushToken: String) : () -> String {
    override fun invoke(): String {
        return "onPushTokenUpdate() >>> push token updated[$pushToken]"
    }
}
