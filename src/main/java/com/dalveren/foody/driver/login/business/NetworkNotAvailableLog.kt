/*
 * Lazily builds the log text for when the network is reported unavailable.
 */
package com.dalveren.foody.driver.login.business

// LoginServiceHelper.onNetworkStatusNotFine()
private object NetworkNotAvailableLog : () -> String {
    override fun invoke(): String {
        return "onNetworkStatusNotFine() >>> network not available now"
    }
}
