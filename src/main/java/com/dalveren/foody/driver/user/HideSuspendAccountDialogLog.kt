/*
 * A single shared supplier of the fixed log line for hiding the suspend-account dialog.
 */
package com.dalveren.foody.driver.user

private object HideSuspendAccountDialogLog : kotlin.Function0<String> {
    override fun invoke(): String = "hide suspend account dialog."
}
