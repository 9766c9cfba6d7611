package com.dalveren.foody.driver.login.viewmodule

/**
 * Logged when the login button finds a stored session and resumes it with the token login.
 */
internal object ExecLoginResumeLog : Function0<String> {
    override fun invoke() = "execLogin() >>> session found, resume with tob token login"
}
