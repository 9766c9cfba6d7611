package com.dalveren.foody.driver.global.init.tasks.apm

import app.logging2.LogManager
import app.threading.defaultDispatcher
import com.dalveren.apm.netquality.NetQualityManager
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * Started when a login begins: logs a snapshot of the network quality (type, bandwidth, signal) so
 * a slow or failed login can be read against the network it ran on.
 */
object NetworkQualityTask {
    val instance get() = this

    private const val TAG = "NetworkQualityTask"

    fun start() {
        GlobalScope.launch(defaultDispatcher) {
            runCatching { NetQualityManager.current() }
                .onSuccess { info -> LogManager.logWarning(TAG) { "start() >>> network quality: $info" } }
                .onFailure { e -> LogManager.logInfo(TAG) { "start() >>> network quality not available: $e" } }
        }
    }
}
