/*
 * Supplies a constant log line recording that the login scope is being closed during logout.
 */
package com.dalveren.foody.driver.login.business

internal object LogoutCloseScopeMessage : () -> String {
    override fun invoke(): String {
        return "logout() >>> close LoginScope"
    }
}
