/*
 * Lazily builds the log text for a recovered network when reconnecting to the server is attempted.
 */
package com.dalveren.foody.driver.login.business

// LoginServiceHelper.onNetworkStatusFine()
private object NetworkFineAvailableLog : () -> String {
    override fun invoke(): String {
        return "onNetworkStatusFine() >>> network available now, try re.connect core-server"
    }
}
