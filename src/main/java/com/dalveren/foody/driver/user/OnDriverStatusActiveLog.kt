/*
 * A single shared supplier of the fixed log line for the active employment status.
 */
package com.dalveren.foody.driver.user

private object OnDriverStatusActiveLog : kotlin.Function0<String> {
    override fun invoke(): String = "onDriverStatus() >>> EMPLOYMENT_STATUS_ACTIVE"
}
