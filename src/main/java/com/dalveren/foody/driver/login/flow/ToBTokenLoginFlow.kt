/*
 * Performs a ToB token login over the core server connection and exposes the reply through the
 * ApiResponse interface. awaitResult runs fireImpl, which returns a locally built timeout reply
 * when the network or core server is down; otherwise it sends a TobTokenLoginRequest and suspends
 * until the inner callback resumes it. The callback checks the error code, the uid and whether a
 * tob token exists, then fetches the offline token on the api dispatcher. It finishes on the main
 * dispatcher by storing the token, restarting the login scope and resuming with the server reply.
 * value reads a lateinit field, so it works only after awaitResult has returned.
 */
package com.dalveren.foody.driver.login.flow

import androidx.annotation.AnyThread
import androidx.annotation.WorkerThread
import appstate.AppContextHolder
import callback.ResponseCallback2
import com.garena.tcpcore.exception.TCPError
import com.dalveren.app.network.CoreServer
import com.dalveren.app.util.log.CoreServerLogger
import com.dalveren.foody.driver.login.business.LoginRepository
import com.dalveren.foody.driver.login.business.LoginScope
import com.dalveren.foody.driver.login.business.LoginServiceHelper
import com.dalveren.foody.driver.login.business.OfflineTokenHelper
import com.dalveren.foody.driver.login.tob.protocol.ResponseTobTokenLogin
import com.dalveren.foody.driver.tracker.boussole.Boussole
import errors.ErrorInfo
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.logging2.LogManager
import app.request3.ApiResponse
import app.request3.TobLoginParams
import network2.NetworkUtils2
import reporting.ErrorReporter
import app.request.TobTokenLoginRequest
import app.threading.HandlerDispatchers
import java.io.IOException
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

class ToBTokenLoginFlow(
    val inputs: TobLoginParams
) : ApiResponse<ResponseTobTokenLogin> {

    companion object {
        private const val LOG_TAG = "ToBTokenLoginFlow"

        // Hides token values in log output.
        private fun maskToken(token: String?): String = if (token.isNullOrEmpty()) "" else "***"
    }

    /**
     * Set only by awaitResult; reading value, isLoading or isCancelled before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var result: ResponseTobTokenLogin

    @AnyThread
    override suspend fun awaitResult(): ApiResponse<ResponseTobTokenLogin> {
        result = fireImpl()
        return this
    }

    override val value: ResponseTobTokenLogin
        get() = result

    override fun isType(clz: Class<out ApiResponse<*>>): Boolean {
        // Matches two classes, so a check against either ToBTokenLoginFlow or ToBTokenLogoutFlow
        // returns true.
        return clz == ToBTokenLoginFlow::class.java || clz == ToBTokenLogoutFlow::class.java
    }

    /**
     * TIMEOUT is the code fireImpl sets when it returns without sending, because the network or
     * core server is unavailable, so such results report as loading.
     */
    override fun isLoading(): Boolean = TCPError.TIMEOUT.ordinal == value.errcode

    override fun isCancelled(): Boolean = TCPError.NONE.ordinal == value.errcode

    suspend fun fireImpl(): ResponseTobTokenLogin {
        // Both pre-checks return before any request is built, with an empty requestid and the
        // reason only in debug_msg.
        if (!NetworkUtils2.isNetworkConnected(AppContextHolder.getContext())) {
            LogManager.v(LOG_TAG) { "fireImpl() >>> network not available" }
            return ResponseTobTokenLogin.Builder()
                .requestid("")
                .errcode(TCPError.TIMEOUT.ordinal)
                .debug_msg("network not available")
                .build()
        }
        if (!CoreServer.isConnected()) {
            LogManager.v(LOG_TAG) { "fireImpl() >>> core server not connected" }
            return ResponseTobTokenLogin.Builder()
                .requestid("")
                .errcode(TCPError.TIMEOUT.ordinal)
                .debug_msg("core server not connected")
                .build()
        }

        // Every branch of the callback resumes this continuation exactly once; a second resume
        // would throw IllegalStateException, and a branch with no resume would leave awaitResult
        // suspended for good.
        return suspendCoroutine { continuation ->
            val request = TobTokenLoginRequest(inputs.clientId, inputs.nonce, inputs.lastToken)
            // Only last_token is masked; client_id and nonce are written to the log as they are.
            CoreServerLogger.logVerbose(
                "TOB_TOKEN_LOGIN : client_id:${inputs.clientId}" +
                        " nonce:${inputs.nonce}" +
                        " last_token:${maskToken(inputs.lastToken)}"
            )
            request.send(ToBTokenLoginJobCallback(request, continuation))
            LogManager.w(LOG_TAG) { "fireImpl() >>> [${request.requestInfo()?.requestId()}] send client stats cmd:$inputs" }
        }
    }

    inner class ToBTokenLoginJobCallback(
        private val request: TobTokenLoginRequest,
        private val continuation: Continuation<ResponseTobTokenLogin>
    ) : ResponseCallback2<ResponseTobTokenLogin> {

        @WorkerThread
        override fun onFailure(error: ErrorInfo?) {
            LogManager.i(LOG_TAG) { "onFailure() >>> get response failure, code:${error?.code}, msg:${error?.msg}" }
            Boussole.error(80100005, msg = error?.code?.toString() ?: "")
            ErrorReporter.reportException(
                IOException("TobLoginCmdFailed"),
                "errorCode: ${error?.code} " + "errorMsg: ${error?.msg}"
            )
            // With a null error, errcode falls back to the UNKNOWN ordinal and both message fields
            // are null.
            continuation.resume(
                ResponseTobTokenLogin.Builder()
                    .requestid("")
                    .errcode(error?.code ?: TCPError.UNKNOWN.ordinal)
                    .debug_msg(error?.msg)
                    .err_message(error?.msg)
                    .build()
            )
        }

        @WorkerThread
        override fun onSuccess(response: ResponseTobTokenLogin) {
            // A reply with a non-NONE code goes back to the caller unchanged, without touching
            // stored phone or token data.
            if (TCPError.NONE.ordinal != response.errcode) {
                LogManager.v(LOG_TAG) { "onSuccess() >>> response.code not OK, code[${response.errcode}] msg:${response.debug_msg}" }
                Boussole.error(80100005, msg = response.errcode?.toString() ?: "")
                continuation.resume(response)
                return
            }
            // A missing account gives -1, which the uid check below rejects. The phone is saved
            // only after that check passes.
            val userId = response.tob_account?.userid ?: -1L
            val phone = response.tob_account?.phone ?: ""
            val tobToken = response.tob_token
            val tocToken = response.toc_token
            // Rejects a missing account (-1) as well as a uid of 0; the reply then carries the
            // request's id and the UNKNOWN code.
            if (userId <= 0) {
                "invalid uid[$userId]".also { msg ->
                    LogManager.v(LOG_TAG) {
                        "onSuccess() >>> $msg"
                    }
                    continuation.resume(
                        ResponseTobTokenLogin.Builder()
                            .requestid(this.request.requestInfo()?.requestId())
                            .errcode(TCPError.UNKNOWN.ordinal)
                            .debug_msg("invalid uid[$userId]")
                            .build()
                    )
                }
                return
            }
            // The phone is stored before the token checks, so it stays saved even if a later step
            // fails.
            LoginRepository.updatePhone(phone)
            // Continues if either the reply or the stored driver info has a non-blank tob token.
            // Example: the reply token is blank and a stored token exists, so the flow continues,
            // but the blank reply value is still what gets passed to getOfflineToken and
            // updateTobToken.
            if (tobToken.isNullOrBlank() && LoginRepository.getDriverInfo()
                    .tobToken.isNullOrBlank()
            ) {
                "neither local nor rsp had tob token".also { msg ->
                    LogManager.v(LOG_TAG) {
                        "onSuccess() >>> $msg"
                    }
                    Boussole.error(80100006)
                    continuation.resume(
                        ResponseTobTokenLogin.Builder()
                            .requestid(this.request.requestInfo()?.requestId())
                            .errcode(TCPError.UNKNOWN.ordinal)
                            .debug_msg("neither local nor rsp had tob token")
                            .build()
                    )
                }
                return
            }
            // The offline token fetch and the remaining steps run outside the callback's worker
            // thread, on the api dispatcher and then the main dispatcher.
            GlobalScope.launch(HandlerDispatchers.api()) {
                val errorCode = OfflineTokenHelper.getOfflineToken(tobToken)
                // Any code other than OK ends the flow with UNKNOWN; the helper's own code appears
                // only in debug_msg, and onToBToken and the token update are skipped.
                if (errorCode != OfflineTokenHelper.ErrCode.OK.value) {
                    "refresh offline token in ToBTokenLoginFlow failed errorCode: $errorCode".also { debugMsg ->
                        continuation.resume(
                            ResponseTobTokenLogin.Builder()
                                .requestid(this@ToBTokenLoginJobCallback.request.requestInfo()?.requestId())
                                .errcode(TCPError.UNKNOWN.ordinal)
                                .debug_msg(debugMsg)
                                .build()
                        )
                        LogManager.i(LOG_TAG) { "onSuccess() >>> $debugMsg" }
                    }
                    return@launch
                }

                // Called on the api dispatcher, before any of the main-thread steps below.
                LoginServiceHelper.onToBToken(true)

                // These steps run in order on the main dispatcher. The token is stored with its
                // uid and LoginScope.restart is called before the continuation resumes, so the
                // caller sees the result only after both.
                withContext(HandlerDispatchers.main()) {
                    LoginServiceHelper.asyncChatReady()
                    LoginRepository.updateTobToken(tobToken, userId)
                    LogManager.d(LOG_TAG) { "onSuccess() >>> response success, user_id[$userId] tob_token[${maskToken(tobToken)}] toc_token[${maskToken(tocToken)}]" }
                    LoginScope.restart()
                    continuation.resume(response)
                }
            }
        }
    }
}
