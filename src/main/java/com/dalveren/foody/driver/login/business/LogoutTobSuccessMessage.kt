/*
 * Supplies a constant log line recording that the token logout succeeded.
 */
package com.dalveren.foody.driver.login.business

internal object LogoutTobSuccessMessage : () -> String {
    override fun invoke(): String {
        return "logout() >>> tob token logout success"
    }
}
