/*
 * Runs the logout steps in order: it fires the logout flow with the given flags and optional
 * portal action, then cancels network requests, logging after each step.
 */
package com.dalveren.foody.driver.login.business

import com.dalveren.android.network.service.INetworkService
import com.dalveren.foody.driver.login.flow.LogoutFlow
import app.logging2.LogManager
import app.services.SpearServiceLoader

internal suspend fun logoutSequence(
    clearLoginParams: Boolean,
    portal: Boolean,
    additionalActionForPortal: (() -> Unit)?
) {
    LoginRepository.fireLogout(LogoutFlow.LogoutParams(clearLoginParams, portal, additionalActionForPortal))
    LogManager.logWarning("LoginServiceHelper", LogoutCloseScopeMessage)
    // With the safe call, cancelAll is skipped when no network service is returned.
    SpearServiceLoader.getService(INetworkService::class.java)?.cancelAll()
    LogManager.logWarning("LoginServiceHelper", LogoutCancelRequestsMessage)
}
