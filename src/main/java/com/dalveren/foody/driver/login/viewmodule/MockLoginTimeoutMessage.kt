/*
 * Supplies the fixed log text for a mock login that timed out.
 */
package com.dalveren.foody.driver.login.viewmodule

internal object MockLoginTimeoutMessage : Function0<String> {
    override fun invoke() = "startMockLogin() >>> failure due to Timeout"
}
