/*
 * Supplies a constant log line saying a login-status-expired event arrived while not logged in.
 */
package com.dalveren.foody.driver.login.business

internal object StatusExpireNotLoggedInMessage : () -> String {
    override fun invoke(): String {
        return "onLoginStatusExpire() >>> not in login state"
    }
}
