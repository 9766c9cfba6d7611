/*
 * Schedules one delayed reconnect to the core server. Each call to scheduleReconnectJob cancels
 * any pending job and launches a new one on the main dispatcher, which waits the configured
 * interval and then reconnects on the IO dispatcher. The interval is read from the NetworkConfig
 * given to setConfigProvider when scheduling happens, so a provider set later only affects later
 * schedules. The shared fields are not synchronized and are meant to be used from the main thread.
 */
package com.dalveren.app.network

import androidx.annotation.MainThread
import app.logging2.LogManager
import app.network.config.NetworkConfig
import app.threading.HandlerDispatchers
import java.util.concurrent.CancellationException
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/** Thread Unsafe **/
internal object CoreServerReconnectManager {

    private val cancelExceptionHandler: CoroutineExceptionHandler = CancelExceptionHandler()
    /**
     * Holds the most recently launched job, so the next schedule can cancel it before replacing
     * it.
     */
    private var reconnectJob: Job? = null
    private var configProvider: NetworkConfig? = null

    val coreServerIntervalMs: Long
        get() {
            // Falls back to 55 minutes when no positive interval is configured
            val configured = configProvider?.timeoutMillis ?: (55 * 60 * 1000L)
            // A zero or negative timeoutMillis is replaced by the 55-minute default, for example 0
            // becomes 3,300,000 ms, so the value returned is always positive.
            val interval = if (configured > 0) configured else (55 * 60 * 1000L)
            LogManager.logWarning("CoreServerReconnectManager") { "coreServerIntervalMs init with [$interval]ms" }
            return interval
        }

    fun setConfigProvider(configProvider: NetworkConfig) {
        this.configProvider = configProvider
    }

    @MainThread
    fun scheduleReconnectJob() {
        val delayMs = coreServerIntervalMs
        LogManager.logWarning("CoreServerReconnectManager") { "setJob() >>> $delayMs" }

        // Cancelling first keeps at most one countdown pending. Without it, repeated calls would
        // each trigger their own reconnect.
        reconnectJob?.let {
            LogManager.logDebug("CoreServerReconnectManager") { "setJob() >>> cancel latest job[$it]" }
            it.cancel()
        }

        reconnectJob = GlobalScope.launch(HandlerDispatchers.mainDispatcher + cancelExceptionHandler) {
            if (delayMs <= 0) {
                LogManager.logVerbose("CoreServerReconnectManager") { "setJob() >>> invalid delayMs[$delayMs]" }
                return@launch
            }

            delay(delayMs)
            LogManager.logWarning("CoreServerReconnectManager") { "setJob() >>> time up" }

            // The reconnect runs off the main thread, and ensureConnected is only called after
            // reconnect returns.
            withContext(HandlerDispatchers.ioDispatcher) {
                LogManager.logWarning("CoreServerReconnectManager") { "setJob() >>> time up and do reconnect" }
                CoreServer.reconnect()
                CoreServer.ensureConnected()
            }
        }

        LogManager.logDebug("CoreServerReconnectManager") { "setJob() >>> create new job[$reconnectJob]" }
    }

    private class CancelExceptionHandler : AbstractCoroutineContextElement(CoroutineExceptionHandler), CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            if (exception is CancellationException) {
                LogManager.logDebug("CoreServerReconnectManager") { "cancelExceptionHandler >>> Delay Job is cancelled" }
            } else {
                // Only cancellation is absorbed here. Any other failure propagates.
                throw exception
            }
        }
    }

    private object CancelReconnectJob : () -> String {
        override fun invoke() = "cancelJob() >>> done"
    }
}
