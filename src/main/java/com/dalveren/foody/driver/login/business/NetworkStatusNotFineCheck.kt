/*
 * On network loss, logs a warning and has the login repository fire a fake login.
 */
package com.dalveren.foody.driver.login.business

import app.logging2.LogManager

private const val TAG = "LoginServiceHelper"

internal suspend fun networkStatusNotFineCheck() {
    LogManager.logWarning(TAG) {
        "onNetworkStatusNotFine() >>> switch to fake login state"
    }
    LoginRepository.instance.fireFakeLogin()
}
