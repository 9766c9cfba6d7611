/*
 * A single shared supplier of the fixed log line saying that no suspended dialog is needed.
 */
package com.dalveren.foody.driver.user

private object OnDriverStatusNoSuspendLog : kotlin.Function0<String> {
    override fun invoke(): String = "onDriverStatus() >>> no need to show account suspended dialog"
}
