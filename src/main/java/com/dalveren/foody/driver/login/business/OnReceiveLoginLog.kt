/*
 * Supplies a fixed log line for receipt of the login broadcast.
 */
package com.dalveren.foody.driver.login.business

internal object OnReceiveLoginLog : () -> String {
    override fun invoke(): String {
        return "onReceive() >>> receive ACTION_LOGIN, unregister receiver and parse content"
    }
}
