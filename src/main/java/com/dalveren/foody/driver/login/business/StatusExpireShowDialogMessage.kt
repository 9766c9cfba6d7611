/*
 * Supplies a constant log line saying an expired login status shows a logout dialog.
 */
package com.dalveren.foody.driver.login.business

internal object StatusExpireShowDialogMessage : () -> String {
    override fun invoke(): String {
        return "on login status expired, show logout dialog."
    }
}
