/*
 * Supplies a fixed log prefix naming the login receiver registration step.
 */
package com.dalveren.foody.driver.login.business

internal object RegisterLoginBroadcastReceiverLog : () -> String {
    override fun invoke(): String {
        return "registerLoginBroadcastReceiver() >>> "
    }
}
