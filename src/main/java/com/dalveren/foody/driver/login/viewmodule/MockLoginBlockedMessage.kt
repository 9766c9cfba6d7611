/*
 * Supplies the fixed log text for a mock login refused by anti-fraud.
 */
package com.dalveren.foody.driver.login.viewmodule

internal object MockLoginBlockedMessage : Function0<String> {
    override fun invoke() = "startMockLogin() >>> login blocked by anti-fraud"
}
