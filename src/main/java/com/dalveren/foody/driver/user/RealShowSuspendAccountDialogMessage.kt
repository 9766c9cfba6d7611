/*
 * Singleton lazy log line announcing that the suspend account dialog is really shown.
 */
package com.dalveren.foody.driver.user

private object RealShowSuspendAccountDialogMessage : () -> String {
    override fun invoke(): String = "real show suspend account dialog."
}
