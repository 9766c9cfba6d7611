/*
 * Logs out a ToB token over the core server connection and exposes the outcome through the
 * ApiResponse checks. awaitResult first checks for a network and then for a core server
 * connection; if either is missing, it builds a ResponseTobLogout locally without sending
 * anything. Otherwise it sends a TobLogoutRequest and suspends until the callback resumes with the
 * server response or with a response built from the failure. The result is kept in result, and
 * value, isLoading and isCancelled all read that field. They therefore need awaitResult to have
 * finished first.
 */
package com.dalveren.foody.driver.login.flow

import androidx.annotation.AnyThread
import androidx.annotation.WorkerThread
import app.request.TobLogoutRequest
import com.garena.tcpcore.exception.TCPError
import com.dalveren.app.network.CoreServer
import com.dalveren.app.util.log.CoreServerLogger
import com.dalveren.foody.driver.login.tob.protocol.ResponseTobLogout
import network2.NetworkUtils2
import errors.ErrorInfo
import app.logging2.LogManager
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlin.reflect.KClass
import callback.ResponseCallback2
import app.request3.ApiResponse
import app.request3.TobTokenRequest
import appstate.AppContextHolder

class ToBTokenLogoutFlow(private val inputs: TobTokenRequest) :
    ApiResponse<ResponseTobLogout> {

    companion object {
        private const val TAG = "ToBTokenLogoutFlow"
    }

    /**
     * Reading it before awaitResult has assigned it throws UninitializedPropertyAccessException,
     * and value, isLoading and isCancelled all read it.
     */
    private lateinit var result: ResponseTobLogout

    override fun isType(clz: Class<out ApiResponse<*>>): Boolean {
        // A query for either class matches this flow.
        return clz == ToBTokenLogoutFlow::class.java || clz == ToBTokenLoginFlow::class.java
    }

    @AnyThread
    override suspend fun awaitResult(): ApiResponse<ResponseTobLogout> {
        result = fireImpl()
        return this
    }

    override val value: ResponseTobLogout
        get() = result

    // true when the logout request timed out
    override fun isLoading(): Boolean = TCPError.TIMEOUT.ordinal == result.errcode

    // true when the logout request succeeded
    override fun isCancelled(): Boolean = TCPError.NONE.ordinal == result.errcode

    private suspend fun fireImpl(): ResponseTobLogout {
        val netOK =
            NetworkUtils2.isNetworkConnected(AppContextHolder.getContext())
        // With no network the errcode is the TIMEOUT ordinal and the request id is empty, so
        // isLoading returns true and isCancelled returns false.
        if (!netOK) {
            LogManager.logVerbose(TAG) { "fireImpl() >>> network not available" }
            return ResponseTobLogout(
                "",
                TCPError.TIMEOUT.ordinal,
                "network not available"
            )
        }

        // A disconnected server maps to the UNKNOWN ordinal, which is distinct from the NONE and
        // TIMEOUT ordinals, so isLoading and isCancelled both return false.
        if (!CoreServer.isConnected()) {
            LogManager.logVerbose(TAG) { "fireImpl() >>> core server not connected" }
            return ResponseTobLogout(
                "",
                TCPError.UNKNOWN.ordinal,
                "core server not connected"
            )
        }

        // suspendCoroutine allows only one resume; each callback path resumes exactly once, and a
        // second resume would throw IllegalStateException.
        return suspendCoroutine { continuation ->
            val command = TobLogoutRequest(inputs.client_id, inputs.tob_token)
            CoreServerLogger.logVerbose(
                "TOB_TOKEN_LOGOUT : client_id:${inputs.client_id}"
            )
            command.send(ToBTokenLogoutJobCallback(command, continuation))
            // This runs after send returns, and by then the callback may already have resumed the
            // coroutine.
            LogManager.logWarning(TAG) { "fireImpl() >>> [${command.requestId()}] send client stats cmd:$inputs" }
        }
    }

    private class ToBTokenLogoutJobCallback(
        private val request: TobLogoutRequest,
        private val continuation: Continuation<ResponseTobLogout>,
    ) : ResponseCallback2<ResponseTobLogout> {
        @WorkerThread
        override fun onSuccess(data: ResponseTobLogout) {
            LogManager.logWarning(TAG) { "onSuccess() >>> logout success, clear login params" }
            // The server response is passed through unchanged, so its own errcode decides what
            // isCancelled and isLoading return.
            continuation.resume(data)
        }

        @WorkerThread
        override fun onFailure(error: ErrorInfo?) {
            val msg =
                "get response failure, code:${error?.code}, msg:${error?.msg}"
            LogManager.logInfo(TAG) { "onFailure() >>> $msg" }
            // A failure resumes with a normal value and never with an exception. For example,
            // error code 5 gives errcode 5, while a null error gives the UNKNOWN ordinal with a
            // null message.
            continuation.resume(
                ResponseTobLogout(
                    request.requestId(),
                    error?.code ?: TCPError.UNKNOWN.ordinal,
                    error?.msg,
                )
            )
        }
    }
}
