/*
 * Supplies a constant log line saying important permissions are missing on foreground, so a dialog
 * is shown.
 */
package com.dalveren.foody.driver.login.business

internal object LoginMissingPermissionsMessage : () -> String {
    override fun invoke(): String {
        return "onAppForeground() >>> missing important permissions, show dialog"
    }
}
