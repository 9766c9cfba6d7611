/*
 * Supplies a constant log line recording that the token logout did not succeed.
 */
package com.dalveren.foody.driver.login.business

internal object LogoutTobFailureMessage : () -> String {
    override fun invoke(): String {
        return "logout() >>> tob token failure for some reason"
    }
}
