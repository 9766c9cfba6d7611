/*
 * Lazily builds the log text for a lost network while no login is active.
 */
package com.dalveren.foody.driver.login.business

// LoginServiceHelper.onNetworkStatusNotFine()
private object NetworkNotFineNotLoginLog : () -> String {
    override fun invoke(): String {
        return "onNetworkStatusNotFine() >>> not in login state"
    }
}
