/*
 * Supplies the fixed log text for a failed ToB token login.
 */
package com.dalveren.foody.driver.login.viewmodule

internal object ToBTokenLoginFailureMessage : Function0<String> {
    override fun invoke() = "execToBTokenLogin() >>> tob token login failure"
}
