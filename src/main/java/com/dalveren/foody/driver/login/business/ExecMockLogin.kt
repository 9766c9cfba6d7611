/*
 * Logs in as a mock driver, but only in the test or uat env. It fetches tokens for a stored driver
 * id from the debug-only service, clears the offline token, then runs the repository's full login.
 * A shared in-progress flag from LoginServiceHelper guards the whole run, so a concurrent call
 * returns an EmptyResponse instead of starting a second login. Failures come back as ErrorResponse
 * values rather than thrown exceptions.
 */
package com.dalveren.foody.driver.login.business

import com.dalveren.foody.driver.driverdebugonly.service.IDriverDebugOnly
import com.dalveren.foody.driver.driverdebugonly.service.MockLoginException
import com.dalveren.foody.driver.driverdebugonly.service.TokenData
import com.dalveren.foody.driver.global.GlobalConfig
import com.dalveren.foody.driver.login.LoginConst
import app.logging2.LogManager
import app.request3.ApiResponse
import app.request3.EmptyResponse
import app.request3.ErrorResponse
import app.services.SpearServiceLoader

suspend fun execMockLogin(): ApiResponse<*> {
    // step #0, check current env
    val currentEnv = GlobalConfig.instance.normalizedEnv
    // Any other env value is rejected before the in-progress flag is touched.
    if ("test" != currentEnv && "uat" != currentEnv) {
        return ErrorResponse(IllegalStateException("can only invoke this api in test or uat env. currently:$currentEnv"))
    }

    // step #1, get driver id
    val driverId = LoginConst.instance.latestMockLoginDriverId
    // Zero and negative ids are treated as not set.
    if (driverId <= 0) {
        return ErrorResponse(IllegalArgumentException("empty driver id"))
    }

    if (!LoginServiceHelper.getLoginInProgress().compareAndSet(false, true)) {
        // if #true, it's already running, fast return here, just discard
        LogManager.logVerbose("LoginServiceHelper", ExecMockLoginAlreadyRunningLog)
        return EmptyResponse()
    }

    // The finally block resets the flag on every exit after it was set, including early error
    // returns and thrown exceptions.
    try {
        LogManager.logDebug("LoginServiceHelper", ExecMockLoginDriverIdLog(driverId))

        // step #1, mock tob token
        val dataWrapper = SpearServiceLoader.getService(IDriverDebugOnly::class.java)
            ?: return ErrorResponse(MockLoginException("fail to get debug only service"))
        // runCatching turns a failure thrown by mockTokens into the ErrorResponse below instead of
        // letting it escape.
        val result = runCatching {
            dataWrapper.mockTokens(GlobalConfig.instance.apiBaseUrl, driverId)
        }
        val data: TokenData = result.getOrNull()
            ?: return ErrorResponse(result.exceptionOrNull() ?: MockLoginException("unknown error"))
        LogManager.logDebug("LoginServiceHelper", ExecMockLoginDataLog(data))
        val tobToken = data.tob_token
        if (tobToken.isNullOrBlank()) {
            return ErrorResponse(MockLoginException("empty mock tob token"))
        }

        // invalidate the offline tob token before full login
        OfflineTokenHelper.clearOfflineToken()

        // step #2, exec full login
        return LoginRepository.instance.execFullLoginProcedure(
            driverId.toString(),
            tobToken,
            true
        )
    } finally {
        LogManager.logDebug("LoginServiceHelper", ExecMockLoginReleaseLatchLog)
        LoginServiceHelper.getLoginInProgress().compareAndSet(true, false)
    }
}
