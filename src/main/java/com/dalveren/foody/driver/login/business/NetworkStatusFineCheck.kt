/*
 * Retries the full login after connectivity returns and reacts to the outcome. The login call is
 * capped at 30 seconds, and a timeout becomes an error response, so every path ends with one
 * response object. The function then waits for a current activity and sorts the response through
 * the LoginUtils checks. It logs each case, and for an anti-fraud block it shows a dialog whose
 * action restarts login.
 */
package com.dalveren.foody.driver.login.business

import android.app.Activity
import app.logging2.LogManager
import app.request3.ErrorResponse
import appstate.ActivityTracker
import com.dalveren.foody.driver.login.LoginUtils
import com.dalveren.foody.driver.ui.DialogManager
import java.net.SocketTimeoutException
import kotlinx.coroutines.withTimeoutOrNull

private const val TAG = "LoginServiceHelper"

internal suspend fun networkStatusFineCheck() {
    // withTimeoutOrNull(30000L) yields null after 30 s, and the elvis replaces that null with an
    // ErrorResponse wrapping SocketTimeoutException.
    val response =
            withTimeoutOrNull(30000L) {
                LoginServiceHelper.execFullLoginProcedure(
                        notifyLogin = true,
                        source = "onNetworkStatusFine"
                )
            }
                    ?: ErrorResponse(SocketTimeoutException())
    // app state checking
    val activity = ActivityTracker.awaitCurrentActivity() as Activity
    val loginUtils = LoginUtils.shared

    // Checks run top to bottom and the first match wins, so a response that passes several tests
    // reaches only the earliest branch.
    when {
        // tob-token login success
        response.isCancelled() -> {
            LogManager.logWarning(TAG) {
                "onNetworkStatusFine() >>> tob-token re.login success"
            }
        }
        // tob-token login failed with timeout issue
        loginUtils.isTimeoutFailure(response) -> {
            LogManager.logVerbose(TAG) {
                "onNetworkStatusFine() >>> tob-token re.login failure with timeout issue"
            }
            // nothing to do, just bail out
        }
        // tob-token login failed with fraud user issue
        loginUtils.isFraudLoginFlow(response) -> {
            LogManager.logWarning(TAG) {
                "onNetworkStatusFine() >>> login blocked by anti-fraud"
            }
            val errorMsg = loginUtils.getLoginErrorMessage(response)
            // Login restarts only when the dialog invokes this callback.
            DialogManager.instance.showFraudDialog(errorMsg) {
                LoginServiceHelper.restartLoginFlow()
            }
        }
        // login flow already running
        loginUtils.isLoadingState(response) -> {
            LogManager.logWarning(TAG) {
                "onNetworkStatusFine() >>> already exec login flow"
            }
        }
        // tob-token login failed with fatal issue
        else -> {
            LogManager.logVerbose(TAG) {
                "onNetworkStatusFine() >>> tob-token re.login failure with fatal issue, result[${response.value}]"
            }
        }
    }
}
