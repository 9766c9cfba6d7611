/*
 * Connects to the core server and wraps the outcome as a TcpErrorInfo result. awaitResult runs
 * fireImpl on the current thread when it is not the main thread, or switches to the API dispatcher
 * when it is. It then stores the returned info and returns this same object. value, isLoading and
 * isCancelled all read that stored info, so calling them before awaitResult throws
 * UninitializedPropertyAccessException. isType treats this class and TcpDisconnectFlow as one
 * kind.
 */
package com.dalveren.foody.driver.login.flow

import android.os.Looper
import androidx.annotation.WorkerThread
import app.threading.HandlerDispatchers
import com.garena.tcpcore.exception.TCPError
import com.dalveren.app.network.CoreServer
import com.dalveren.foody.driver.tracker.boussole.Boussole
import network2.NetworkUtils2
import app.logging2.LogManager
import kotlin.reflect.KClass
import kotlinx.coroutines.withContext
import app.request3.ApiResponse
import app.request3.TcpErrorInfo
import appstate.AppContextHolder

class TcpConnectFlow : ApiResponse<TcpErrorInfo> {
    private lateinit var result: TcpErrorInfo

    override val value: TcpErrorInfo
        get() = result

    override fun isType(clz: Class<out ApiResponse<*>>): Boolean {
        return clz == TcpConnectFlow::class.java || clz == TcpDisconnectFlow::class.java
    }

    override suspend fun awaitResult(): ApiResponse<TcpErrorInfo> {
        // Looper.myLooper() is null on threads without a looper, and such threads count as
        // non-main and run inline.
        result = if (Looper.myLooper() != Looper.getMainLooper()) {
            fireImpl()
        } else {
            withContext(HandlerDispatchers.apiDispatcher) {
                fireImpl()
            }
        }
        return this
    }

    override fun isLoading(): Boolean {
        // True when fireImpl returned the TIMEOUT code, which happens when there is no network or
        // the connect fails or throws.
        return TCPError.TIMEOUT.ordinal == result.code
    }

    override fun isCancelled(): Boolean {
        return TCPError.NONE.ordinal == result.code
    }

    @WorkerThread
    private suspend fun fireImpl(): TcpErrorInfo {
        // An existing connection counts as success, and no second connect is attempted.
        if (CoreServer.isConnected()) {
            LogManager.logWarning(TAG) { "fireImpl() >>> core server already connected" }
            return TcpErrorInfo.createDefault()
        }

        if (!NetworkUtils2.isNetworkConnected(AppContextHolder.getContext())) {
            LogManager.logVerbose(TAG) { "fire() >>> network not available" }
            return TcpErrorInfo(TCPError.TIMEOUT.ordinal, "network not available")
        }

        // runCatching turns a thrown exception into a failure, so both a throw and a false return
        // take the else branch with TIMEOUT. The reason text holds the exception, which is null
        // when connect() returned false.
        val result = kotlin.runCatching { CoreServer.connect() }
        return if (result.getOrNull() == true) {
            LogManager.logWarning(TAG) { "fireImpl() >>> core server connect success" }
            TcpErrorInfo.createDefault()
        } else {
            val reason = "fail to connect to core server due to sth reason:${result.exceptionOrNull()}"
            LogManager.logInfo(TAG) { "fireImpl() >>> $reason" }
            Boussole.error(80100001)
            TcpErrorInfo(TCPError.TIMEOUT.ordinal, reason)
        }
    }

    companion object {
        const val TAG: String = "TcpConnectFlow"
    }

}
