package com.dalveren.foody.driver.login.viewmodule

/**
 * Logged when a token login is already running.
 */
internal object ToBTokenLoadingLog : Function0<String> {
    override fun invoke() = "execToBTokenLogin() >>> already exec login flow"
}
