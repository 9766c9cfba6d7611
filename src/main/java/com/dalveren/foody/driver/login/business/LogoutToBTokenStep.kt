/*
 * Reads the client id and token from the stored driver info and fires the token logout. It logs
 * one of two messages based on the result, then fires a TCP disconnect in either branch.
 */
package com.dalveren.foody.driver.login.business

import app.logging2.LogManager

internal suspend fun logoutToBTokenStep() {
    val clientId = LoginRepository.driverInfo.clientId
    val tobToken = LoginRepository.driverInfo.tobToken
    val result = LoginRepository.fireToBTokenLogout(clientId, tobToken)
    if (result.isCancelled()) {
        LogManager.logDebug("LoginServiceHelper", LogoutTobSuccessMessage)
    } else {
        LogManager.logVerbose("LoginServiceHelper", LogoutTobFailureMessage)
    }

    LoginRepository.fireTcpDisconnect()
}
