/*
 * Lazily builds the log text for a push token update, without the token itself.
 */
package com.dalveren.foody.driver.login.business

// LoginServiceHelper.onPushTokenUpdate()
private object PushTokenUpdatedLog : () -> String {
    override fun invoke(): String {
        return "onPushTokenUpdate() >>> push token updated"
    }
}
