/*
 * Supplies the fixed warning text that timeoutWithPortal logs after its logout request.
 */
package com.dalveren.foody.driver.login.business

internal object TimeoutWithPortalCloseLog : () -> String {
    override fun invoke(): String {
        return "timeoutWithPortal() >>> close LoginScope"
    }
}
