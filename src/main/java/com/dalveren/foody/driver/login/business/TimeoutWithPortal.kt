/*
 * Requests a logout through the login repository, passing the optional portal callback along, then
 * logs a warning.
 */
package com.dalveren.foody.driver.login.business

import com.dalveren.foody.driver.login.flow.LogoutFlow
import app.logging2.logWarning

internal suspend fun timeoutWithPortal(additionalActionForPortal: (() -> Unit)?) {
    LoginRepository.instance.fireLogout(
        LogoutFlow.LogoutParams(
            false,
            true,
            additionalActionForPortal
        )
    )
    // The warning is written only after fireLogout returns.
    logWarning(
        "LoginServiceHelper", TimeoutWithPortalCloseLog
    )
}
