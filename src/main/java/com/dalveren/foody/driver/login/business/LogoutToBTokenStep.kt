package com.dalveren.foody.driver.login.business

import app.logging2.LogManager

/**
 * Ends the ToB token session, then drops the TCP connection.
 */
internal suspend fun logoutToBTokenStep() {
    val spi = LoginRepository.driverInfo.getAuthorizationToken()
    val driverPhoneSPi = LoginRepository.driverInfo.getDriverPhone()
    val result = LoginRepository.fireToBTokenLogout(spi, driverPhoneSPi)
    // A failed ToB logout is only logged. It does not stop the disconnect below.
    if (result.isOk()) {
        LogManager.logDebug("LoginServiceHelper", LogoutTobSuccessMessage)
    } else {
        LogManager.logVerbose("LoginServiceHelper", LogoutTobFailureMessage)
    }

    // Runs whether or not the ToB logout succeeded.
    LoginRepository.fireTcpDisconnect()
}
