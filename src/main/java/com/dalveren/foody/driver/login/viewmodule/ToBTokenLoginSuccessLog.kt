package com.dalveren.foody.driver.login.viewmodule

/**
 * Logged when resuming with the token login succeeds.
 */
internal object ToBTokenLoginSuccessLog : Function0<String> {
    override fun invoke() = "execToBTokenLogin() >>> tob token login success"
}
