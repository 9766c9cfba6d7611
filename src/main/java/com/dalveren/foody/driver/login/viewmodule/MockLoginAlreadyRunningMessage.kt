/*
 * Supplies the fixed log text for a mock login that is already running.
 */
package com.dalveren.foody.driver.login.viewmodule

internal object MockLoginAlreadyRunningMessage : Function0<String> {
    override fun invoke() = "startMockLogin() >>> already exec login flow"
}
