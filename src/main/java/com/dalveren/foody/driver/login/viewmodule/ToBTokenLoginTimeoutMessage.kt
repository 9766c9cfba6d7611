/*
 * Supplies the fixed log text for a ToB token login that timed out.
 */
package com.dalveren.foody.driver.login.viewmodule

internal object ToBTokenLoginTimeoutMessage : Function0<String> {
    override fun invoke() = "execToBTokenLogin() >>> timeout issue"
}
