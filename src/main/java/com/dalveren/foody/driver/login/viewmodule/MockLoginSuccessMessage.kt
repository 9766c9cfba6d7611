/*
 * Supplies the fixed log text for a successful mock login.
 */
package com.dalveren.foody.driver.login.viewmodule

internal object MockLoginSuccessMessage : Function0<String> {
    override fun invoke() = "startMockLogin() >>> mock login success"
}
