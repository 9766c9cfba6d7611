/*
 * Supplies a constant log line recording that all pending requests are being cancelled during
 * logout.
 */
package com.dalveren.foody.driver.login.business

internal object LogoutCancelRequestsMessage : () -> String {
    override fun invoke(): String {
        return "logout() >>> cancel all requests"
    }
}
