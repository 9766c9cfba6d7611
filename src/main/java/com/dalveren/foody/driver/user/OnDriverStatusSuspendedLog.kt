/*
 * A single shared supplier of the fixed log line saying that the suspended dialog is needed.
 */
package com.dalveren.foody.driver.user

private object OnDriverStatusSuspendedLog : kotlin.Function0<String> {
    override fun invoke(): String = "onDriverStatus() >>> need to show account suspended dialog"
}
