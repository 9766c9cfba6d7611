package com.dalveren.foody.driver.login.viewmodule

/**
 * Logged after the login header set-up ran, with whether it found a device id.
 */
internal class ExecuteLoginInitTaskLog(private val done: Boolean) : Function0<String> {
    override fun invoke() = "executeLoginInitTask() >>> init http headers done[$done]"
}
