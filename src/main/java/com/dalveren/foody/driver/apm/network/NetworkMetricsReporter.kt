/*
 * Puts each HTTP log record in the debug request log, then, only if monitoring is on, stamps it
 * with a numeric network type and sends it as a tracking event. The mutex lets one coroutine at a
 * time stamp and send a record, so concurrent reports go out one after another.
 */
package com.dalveren.foody.driver.apm.network

import com.dalveren.apm.base.gson.toJsonObj
import com.dalveren.apm.netquality.extension.toNetType
import com.dalveren.apm.netquality.status.NetType
import com.dalveren.apm.netquality.utils.NetworkUtils
import com.dalveren.foody.driver.apm.network.utils.NetMonitorConfigs
import com.dalveren.foody.driver.test.network.DebugHttpRequestLogs
import com.dalveren.foody.driver.tracker.TrackerUtils
import metrics.HttpLogRecord
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import app.logging2.LogManager

internal object NetworkMetricsReporter {
    val instance get() = this

    private val reportMutex = Mutex()

    suspend fun report(metricsLog: HttpLogRecord) {
        // Runs before the monitoring check, so the debug log gets the record even when reporting
        // is disabled.
        DebugHttpRequestLogs.addLog(metricsLog)
        if (!NetMonitorConfigs.shouldMonitor()) {
            LogManager.logDebug("NetworkMetricsReporter") { "report() >>> task disabled, ignore" }
            return
        }
        reportMutex.withLock {
            doReport(attachNetType(metricsLog))
        }
    }

    private fun attachNetType(log: HttpLogRecord): HttpLogRecord {
        // Codes are WIFI 1, 2G 3, 3G 4, 4G 5 and 5G 6; any other type, or no network info at all,
        // gives 0.
        val type: Int = NetworkUtils.getNetworkInfo()?.toNetType()?.let { netType ->
            when(netType) {
                NetType.WIFI -> 1
                NetType.M_2G -> 3
                NetType.M_3G -> 4
                NetType.M_4G -> 5
                NetType.M_5G -> 6
                else -> 0
            }
        } ?: 0
        // Changes the caller's record in place and returns that same object, so the caller sees
        // netType set after report.
        log.netType = type
        return log
    }

    private fun doReport(metricsLog: HttpLogRecord) {
        // The same JSON object is sent to the tracker and written to the debug log.
        val data = metricsLog.toJsonObj()
        TrackerUtils.trackUserBehavior(
            pageType = "foody_driver_network",
            operation = "net_request",
            pageSection = "request_metrics",
            data = data
        )
        LogManager.logDebug("NetworkMetricsReporter") {
            "report() >>> data: ${data}"
        }
    }

}
