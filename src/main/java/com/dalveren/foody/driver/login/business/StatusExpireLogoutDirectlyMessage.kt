/*
 * Supplies a constant log line saying an expired login status is logged out directly in the
 * background.
 */
package com.dalveren.foody.driver.login.business

internal object StatusExpireLogoutDirectlyMessage : () -> String {
    override fun invoke(): String {
        return "on login status expired, logout directly when app is in background."
    }
}
