/*
 * A single shared supplier of the fixed log line for the terminated employment status.
 */
package com.dalveren.foody.driver.user

private object OnDriverStatusTerminateLog : kotlin.Function0<String> {
    override fun invoke(): String = "onDriverStatus() >>> EMPLOYMENT_STATUS_TERMINATE"
}
