/*
 * Fills the per-request metrics object with Cronet's finished-request data and forwards it as JSON
 * to registered metrics listeners. Cronet calls onRequestFinished on the executor passed in. The
 * handler takes the NetWorkMetrics attached as the first request annotation and copies timestamps,
 * addresses and byte counts into it. It then derives the cache, data-usage and app-state fields,
 * maps the TLS code, fills a missing protocol name, and serializes the result once per listener.
 */
package com.dalveren.cronet.lib.response

import android.app.ActivityManager
import android.text.TextUtils

import com.dalveren.cronet.lib.CronetFactory
import com.dalveren.cronet.lib.metrics.NetWorkMetrics
import com.dalveren.cronet.lib.utils.JsonHelper

import java.util.concurrent.Executor

import org.chromium.net.RequestFinishedInfo
import org.json.JSONObject

class RequestFinishedListenerImpl(executor: Executor) : RequestFinishedInfo.Listener(executor) {

    /**
     * Fills the protocol only when it is still null or empty, using Cronet's alternate protocol
     * name if one is present.
     */
    private fun checkProtocol(apmsMetrics: NetWorkMetrics, cronetMetrics: RequestFinishedInfo.Metrics?) {
        // use cronet metrics's protocol name as protocol
        if (TextUtils.isEmpty(apmsMetrics.networkProtocolName) && cronetMetrics != null) {
            val protocolName = cronetMetrics.alternateProtocolName
            protocolName?.let {
                apmsMetrics.networkProtocolName = it
            }
        }
    }

    /**
     * Maps the numeric code to a label. QUIC is labeled TLSv1.3 because QUIC carries TLS 1.3, and
     * codes outside 1 to 8, such as 0, become "Unknown".
     */
    private fun checkTlsVersion(apmsMetrics: NetWorkMetrics, cronetMetrics: RequestFinishedInfo.Metrics) {
        var tlsVersion: String

        when (val version = cronetMetrics.getTLSversion()) {
            SSL_CONNECTION_VERSION_SSL2 -> tlsVersion = "SSLv2"

            SSL_CONNECTION_VERSION_SSL3 -> tlsVersion = "SSLv3"

            SSL_CONNECTION_VERSION_TLS1 -> tlsVersion = "TLSv1.0"

            SSL_CONNECTION_VERSION_TLS1_1 -> tlsVersion = "TLSv1.1"

            SSL_CONNECTION_VERSION_TLS1_2 -> tlsVersion = "TLSv1.2"

            SSL_CONNECTION_VERSION_TLS1_3 -> tlsVersion = "TLSv1.3"

            SSL_CONNECTION_VERSION_QUIC -> tlsVersion = "TLSv1.3"

            SSL_CONNECTION_VERSION_MAX -> tlsVersion = "Max"

            else -> tlsVersion = "Unknown"
        }

        apmsMetrics.tlsVersion = tlsVersion
    }

    /**
     * Each listener gets a freshly built JSONObject, so one listener cannot alter what the next
     * one sees. An exception at any step stops delivery to the remaining listeners and is only
     * printed.
     */
    private fun cronetListener(netWorkMetrics: NetWorkMetrics) {
        try {
            val list = CronetFactory.get().metricsListeners
            list.forEach {
                val jsonObject = JSONObject(JsonHelper.toJson(netWorkMetrics))
                // uptime stamps are added to the JSON separately
                setUptimesStamp(netWorkMetrics, jsonObject)
                it.value.onRequestFinished(jsonObject.toString())
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Larger importance values mean less important processes. Anything above IMPORTANCE_FOREGROUND
     * (100), such as visible at 200, yields 0, and foreground yields 1.
     */
    private fun currentAppStatus(): Int {
        val myProcessInfo = ActivityManager.RunningAppProcessInfo()
        ActivityManager.getMyMemoryState(myProcessInfo)
        return if (myProcessInfo.importance > ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) 0 else 1
    }

    /**
     * Nests the uptime metrics under "uptimeStamps". A serialization failure is ignored, so the
     * main JSON is still delivered without them.
     */
    private fun setUptimesStamp(apmsMetrics: NetWorkMetrics, jsonObject: JSONObject) {
        try {
            jsonObject.put("uptimeStamps", JSONObject(JsonHelper.toJson(apmsMetrics.netWorkUptimeMetrics)))
        } catch (ignored: Exception) {
        }
    }

    override fun onRequestFinished(info: RequestFinishedInfo) {

        val annotations = info.annotations
        // Only an ArrayList whose first element is a NetWorkMetrics is handled. Any other
        // annotation shape leaves the request unreported.
        if (annotations is ArrayList<*>) {
            if (annotations.isEmpty()) {
                return
            }
            if (annotations[0] != null && annotations[0] is NetWorkMetrics) {

                val requestMetrics = annotations[0] as NetWorkMetrics
                val cronetMetrics = info.metrics
                requestMetrics.appStatus = currentAppStatus()
                requestMetrics.reusedConnection = if (cronetMetrics.socketReused) 1 else 0

                // Each Date is stored as epoch milliseconds. A null Cronet value leaves the
                // field's earlier value in place.
                cronetMetrics.requestStart?.let {
                    requestMetrics.fetchStartTime = it.time
                }
                cronetMetrics.sendingStart?.let {
                    requestMetrics.requestStartTime = it.time
                }
                cronetMetrics.sendingEnd?.let {
                    requestMetrics.requestEndTime = it.time
                }
                cronetMetrics.dnsStart?.let {
                    requestMetrics.domainLookupStartTime = it.time
                }
                cronetMetrics.dnsEnd?.let {
                    requestMetrics.domainLookupEndTime = it.time
                }
                cronetMetrics.connectStart?.let {
                    requestMetrics.connectStartTime = it.time
                }
                cronetMetrics.connectEnd?.let {
                    requestMetrics.connectEndTime = it.time
                }
                cronetMetrics.receivedByteCount?.let {
                    requestMetrics.taskBytesReceived = it
                }
                cronetMetrics.sentByteCount?.let {
                    requestMetrics.taskBytesSent = it
                }
                cronetMetrics.sslStart?.let {
                    requestMetrics.secureConnectionStartTime = it.time
                }
                cronetMetrics.sslEnd?.let {
                    requestMetrics.secureConnectionEndTime = it.time
                }
                cronetMetrics.responseStart?.let {
                    requestMetrics.responseStartTime = it.time
                }
                cronetMetrics.requestEnd?.let {
                    requestMetrics.responseEndTime = it.time
                }

                // Assigned after requestEnd is copied, so call end equals response end, or keeps
                // the earlier value when requestEnd was null.
                requestMetrics.callEndTime = requestMetrics.responseEndTime
                cronetMetrics.remoteIP?.let {
                    requestMetrics.remoteIP = it
                }
                cronetMetrics.remotePort?.let {
                    requestMetrics.remotePort = it
                }
                cronetMetrics.localIP?.let {
                    requestMetrics.localIP = it
                }
                cronetMetrics.localPort?.let {
                    requestMetrics.localPort = it
                }
                // Only ever set to "1", so a request without HTTPDNS keeps whatever tag it already
                // had.
                if (cronetMetrics.fromHttpDns) {
                    requestMetrics.httpdnsTag = "1"
                }

                info.responseInfo?.let {
                    requestMetrics.localCache = if (it.wasCached()) 1 else 0
                }

                // A response served from cache reports status -1, overriding the code written in
                // onResponseStarted.
                if (requestMetrics.localCache == 1) {
                    requestMetrics.statusCode = -1
                }

                // For example, 500 bytes sent plus 12000 received gives 12500.
                requestMetrics.taskTotalDataUsage =
                    requestMetrics.taskBytesSent + requestMetrics.taskBytesReceived

                // Runs after all timestamps are copied, so durations see the final values.
                // Listeners are notified last, so their JSON includes the TLS and protocol fields.
                RequestMetricsDuration.calDuration(cronetMetrics, requestMetrics)
                checkTlsVersion(requestMetrics, cronetMetrics)
                checkProtocol(requestMetrics, cronetMetrics)
                cronetListener(requestMetrics)
            }
        }


    }

    companion object {


        /**
         * Numeric codes returned by getTLSversion and matched in checkTlsVersion.
         */
        const val SSL_CONNECTION_VERSION_MAX = 8

        const val SSL_CONNECTION_VERSION_QUIC = 7

        const val SSL_CONNECTION_VERSION_TLS1_3 = 6

        const val SSL_CONNECTION_VERSION_TLS1_2 = 5
        const val SSL_CONNECTION_VERSION_TLS1_1 = 4
        const val SSL_CONNECTION_VERSION_TLS1 = 3
        const val SSL_CONNECTION_VERSION_SSL3 = 2
        const val SSL_CONNECTION_VERSION_SSL2 = 1
    }
}
