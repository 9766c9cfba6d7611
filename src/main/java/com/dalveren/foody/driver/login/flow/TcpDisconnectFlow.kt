/*
 * Disconnects from the core server and reports a fixed outcome. awaitResult uses the same thread
 * choice as TcpConnectFlow: it runs inline off the main thread, otherwise on the API dispatcher.
 * value is Unit and both flags are constants, so they can be read before or after awaitResult.
 * isType matches both flow classes.
 */
package com.dalveren.foody.driver.login.flow

import android.annotation.SuppressLint
import android.os.Looper
import androidx.annotation.AnyThread
import androidx.annotation.WorkerThread
import app.threading.HandlerDispatchers
import com.dalveren.app.network.CoreServer
import app.logging2.LogManager
import kotlin.reflect.KClass
import kotlinx.coroutines.withContext
import app.request3.ApiResponse

class TcpDisconnectFlow : ApiResponse<Unit> {

    override fun isType(clz: Class<out ApiResponse<*>>): Boolean {
        return clz == TcpDisconnectFlow::class.java || clz == TcpConnectFlow::class.java
    }

    @SuppressLint("WrongThread")
    @AnyThread
    override suspend fun awaitResult(): ApiResponse<Unit> {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            withContext(HandlerDispatchers.apiDispatcher) {
                fireImpl()
            }
        } else {
            fireImpl()
        }
        return this
    }

    @WorkerThread
    private fun fireImpl() {
        LogManager.logDebug(TAG) { "fireImpl() >>> invoke core server disconnect" }
        // The outcome is not checked. The second log line runs whenever disconnect() returns without
        // throwing.
        CoreServer.disconnect()
        LogManager.logDebug(TAG) { "fireImpl() >>> core server disconnected" }
    }

    override val value: Unit
        get() {}

    override fun isLoading(): Boolean {
        return false
    }

    /**
     * This always reports cancelled and never loading, whatever disconnect() did.
     */
    override fun isCancelled(): Boolean {
        return true
    }

    companion object {
        const val TAG = "TcpDisconnectFlow"
    }
}
