package com.dalveren.foody.driver.login.viewmodule

/**
 * Logged when the token login is blocked by anti-fraud.
 */
internal object ToBTokenFraudLog : Function0<String> {
    override fun invoke() = "execToBTokenLogin() >>> login blocked by anti-fraud"
}
