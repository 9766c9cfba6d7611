/*
 * Counts timeout and non-timeout request results in three buckets, chosen by protocol and
 * framework. When a bucket's total reaches the configured record count, it is reported as a
 * tracking event or dropped by sampling, and then reset. The enable flag, threshold and sample
 * rate are read from netMonitorConfig once, when the object starts. The buckets are shared mutable
 * state, and every read and write of them happens under the single mutex.
 */
package com.dalveren.foody.driver.apm.network

import com.dalveren.android.foody.kit.common.LazyFactory
import com.dalveren.foody.driver.react.module.tracker.PerformanceTracker
import com.dalveren.foody.driver.tracker.TrackerUtils
import app.config.holder.ConfigHolder
import app.json.toJsonTree
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import com.google.gson.annotations.SerializedName
import app.logging2.LogManager
import okhttp3.Protocol

internal object NetworkTimeoutReporter {
    val instance get() = this
    private val netConfig by LazyFactory.create {
        ConfigHolder.instance.appConfigManager.appConfig.netMonitorConfig
    }

    /**
     * Catches every protocol and framework pair that selectInfo does not match, so it is always
     * labelled HTTP_2 with framework 4, whatever the real protocol was.
     */
    private val defaultInfo = TimeoutInfo(framework = 4, protocol = Protocol.HTTP_2.toString())
    private val http2Info = TimeoutInfo(framework = 3, protocol = Protocol.HTTP_2.toString())
    private val quicInfo = TimeoutInfo(framework = 3, protocol = Protocol.QUIC.toString())

    /**
     * These are copied when the object starts, so later config changes do not reach these fields.
     */
    private val timeoutThreshold = netConfig.recordCount
    private val reportEnabled = netConfig.enable
    private val sampleRate = netConfig.sampleRate

    private val reportMutex = Mutex()

    suspend fun report(isTimeout: Boolean, protocol: String, framework: Int) {
        if (!reportEnabled) {
            LogManager.logDebug("NetworkTimeoutReporter") { "report() >>> task disabled, ignore" }
            return
        }
        reportMutex.withLock {
            val info = selectInfo(protocol, framework)
            if (isTimeout) {
                info.timeoutCounts += 1
            } else {
                info.otherCounts += 1
            }
            // Example: with a threshold of 100, 60 timeouts plus 40 other results reach 100, so
            // the bucket is handled and its counts go back to 0.
            if(info.otherCounts + info.timeoutCounts >= timeoutThreshold) {
                // If the sampling check fails, the counts are cleared without a report, so the
                // next report covers a new window. The return leaves report, and withLock still
                // releases the mutex.
                if(!PerformanceTracker.isWithinSampleRate(sampleRate, 10000)) {
                    LogManager.logDebug("NetworkTimeoutReporter") { "report() >>> miss sampling, ignore." }
                    info.otherCounts = 0
                    info.timeoutCounts = 0
                    return
                }
                doReport(info)
                info.otherCounts = 0
                info.timeoutCounts = 0
            }
        }
    }

    /**
     * Only framework 3 is split by protocol. For example, ("h2", 3) goes to http2Info, ("h3", 3)
     * goes to quicInfo, and ("h2", 4) goes to defaultInfo.
     */
    private fun selectInfo(protocol: String, framework: Int): TimeoutInfo {
        return if(protocol == Protocol.HTTP_2.toString() && framework == 3) {
            http2Info
        } else if(isQuicProtocol(protocol) && framework == 3) {
            quicInfo
        } else {
            defaultInfo
        }
    }

    private fun doReport(info: TimeoutInfo) {
        val data = info.toJsonTree()
        TrackerUtils.trackUserBehavior(
            pageType = "foody_driver_home",
            operation = "net_request",
            data = data
        )
        LogManager.logDebug("NetworkTimeoutReporter") {
            "report() >>> data: ${data}"
        }
    }

    private fun isQuicProtocol(protocol: String): Boolean {
        // Accepts "h3" as well as "quic", the string OkHttp uses for Protocol.QUIC.
        return protocol == "h3" || protocol == "quic"
    }

    /**
     * The SerializedName keys become the field names in the event payload. The counts are var
     * because the buckets are changed in place and reused.
     */
    data class TimeoutInfo(
        @SerializedName("timeout_count")
        var timeoutCounts: Int = 0,

        @SerializedName("non_timeout_count")
        var otherCounts: Int = 0,

        @SerializedName("protocol_name")
        val protocol: String,

        @SerializedName("framework")
        val framework: Int

    )

}
