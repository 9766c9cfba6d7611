package com.dalveren.foody.driver.login.viewmodule

/**
 * Logged when the sign-up button starts the ToB sign-up.
 */
internal object ExecSignupLog : Function0<String> {
    override fun invoke() = "execSignup() >>> start signup"
}
