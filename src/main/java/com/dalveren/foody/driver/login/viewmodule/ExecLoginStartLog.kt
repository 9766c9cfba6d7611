package com.dalveren.foody.driver.login.viewmodule

/**
 * Logged when the login button starts a fresh ToB login.
 */
internal object ExecLoginStartLog : Function0<String> {
    override fun invoke() = "execLogin() >>> start login"
}
