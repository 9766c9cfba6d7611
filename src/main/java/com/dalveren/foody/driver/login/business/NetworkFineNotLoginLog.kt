/*
 * Lazily builds the log text for a recovered network while no login is active.
 */
package com.dalveren.foody.driver.login.business

// LoginServiceHelper.onNetworkStatusFine()
private object NetworkFineNotLoginLog : () -> String {
    override fun invoke(): String {
        return "onNetworkStatusFine() >>> not in login state"
    }
}
