/*
 * Turns the JSON metrics string that Cronet reports for each finished request into an
 * HttpLogRecord and passes it to two reporters. onRequestFinished hands the string to
 * notifyMetricsListenerOnFinish, which parses it on the calling thread through
 * mapToNetworkMetrics. While parsing, firstValidValue and isValidValue fill finalIp. Only the
 * reporting moves to an IO dispatcher, inside this class's own coroutine scope.
 */
package com.dalveren.foody.driver.apm.network

import com.dalveren.android.base.common.safelyToInt
import com.dalveren.apm.base.gson.getInt
import com.dalveren.apm.base.gson.getJsonObj
import com.dalveren.apm.base.gson.getLong
import com.dalveren.apm.base.gson.getString
import com.dalveren.apm.base.gson.GsonProvider
import com.dalveren.apm.base.gson.safelyToJsonObj
import com.dalveren.cronet.service.CronetEventListener
import com.dalveren.foody.driver.apm.impl.urlsplitter.UrlSplitter
import app.threading.HandlerDispatchers as AppDispatchers
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlin.coroutines.CoroutineContext
import app.logging2.LogManager
import metrics.HttpLogRecord

class CronetRequestMetricsEventListener : CronetEventListener, CoroutineScope {

    /**
     * The SupervisorJob means that one failed report coroutine does not cancel the scope, so later
     * requests can still launch their own reports.
     */
    private val scope: CoroutineScope = CoroutineScope(SupervisorJob())
    /**
     * The class delegates its coroutineContext to the private scope, so the bare launch calls
     * below run as children of that scope.
     */
    override val coroutineContext: CoroutineContext get() = scope.coroutineContext

    override fun onRequestFinished(jsonMetrics: String) {
        notifyMetricsListenerOnFinish(jsonMetrics)
    }

    /**
     * The splitter is built on the first parse and then reused for every later request.
     */
    private val mUrlSplitter by lazy {
        UrlSplitter()
    }

    private fun firstValidValue(metrics: HttpLogRecord): String? {
        return when {
            // Priority 1: Return primary IP if it's valid (not null, not -1, not 0)
            isValidValue(metrics.primaryIp) -> metrics.primaryIp
            // Priority 2: Return secondary IP if primary is invalid
            isValidValue(metrics.secondaryIp) -> metrics.secondaryIp
            // Priority 3: Return tertiary IP if both primary and secondary are invalid
            isValidValue(metrics.tertiaryIp) -> metrics.tertiaryIp
            // Default: Return fallback IP if all others are invalid
            else -> metrics.fallbackIp
        }
    }

    /**
     * The method returns null when the input is not a JSON object, when uptimeStamps is missing,
     * or when any step throws. Timestamps that are absent default to -1, so they are stored as the
     * string "-1". totalAttemptCount is redirectCount plus one, so 2 redirects give 3 attempts. A
     * resolutionMode that safelyToInt cannot convert becomes RESOLUTION_MODE_UNKNOWN.
     */
    private fun mapToNetworkMetrics(jsonMetrics: String): HttpLogRecord? {
        try {
            val metricsJson = GsonProvider.def().safelyToJsonObj(jsonMetrics) ?: return null
            // Without the uptimeStamps object, no partial record is built and the whole request is
            // dropped.
            val ts = metricsJson.getJsonObj("uptimeStamps") ?: return null

            return HttpLogRecord(
                url = mUrlSplitter.processUrl(metricsJson.getString("requestURL")),
                protocolName = metricsJson.getString("networkProtocolName", "unknown"),
                protocolType = 3,
                resolutionMode = metricsJson.getString(
                        "resolutionMode",
                        "0"
                    ).safelyToInt() ?: RESOLUTION_MODE_UNKNOWN,
                isReusedConnection = metricsJson.getInt("reusedConnection", 0),
                isCacheResponse = metricsJson.getInt("localCache", 0),
                remoteIp = metricsJson.getString("remoteIP"),

                // Timestamps section handling
                queueStartTimeMs = ts.getLong(
                    "queueStartTime", -1
                ).toString(),
                domainLookupStartTimeMs = ts.getLong(
                    "domainLookupStartTime", -1
                ).toString(),

                domainLookupEndTimeMs = ts.getLong(
                    "domainLookupEndTime", -1
                ).toString(),

                connectStartTimeMs = ts.getLong(
                    "connectStartTime", -1
                ).toString(),

                connectEndTimeMs = ts.getLong(
                    "connectEndTime", -1
                ).toString(),

                sslHandShakeStartTimeMs = ts.getLong(
                    "secureConnectionStartTime", -1
                ).toString(),

                sslHandShakeEndTimeMs = ts.getLong(
                    "secureConnectionEndTime", -1
                ).toString(),

                requestStartTimeMs = ts.getLong(
                    "requestStartTime", -1
                ).toString(),

                taskIsCompleteTimeMs = ts.getLong(
                    "requestEndTime", -1
                ).toString(),

                requestBytesSentCount = metricsJson.getLong(
                    "taskBytesSent"
                ).toString(),

                hasNonFetchStartTimeMs = ts.getLong(
                    "responseStartTime", -1
                ).toString(),

                hasResponseEndTimeMs = ts.getLong(
                    "responseEndTime", -1
                ).toString(),

                responseBytesReceivedCount = metricsJson.getLong(
                    "taskBytesReceived"
                ).toString(),

                responseStatusCode = metricsJson.getInt(
                    "statusCode",
                    HTTP_STATUS_CODE_UNKNOWN
                ),

                errorCode = metricsJson.getInt(
                    "errorCode"
                ),

                totalAttemptCount = metricsJson.getInt("redirectCount") + 1
            ).also {
                // This runs after construction because firstValidValue reads the IP fields of the
                // finished record. When it yields null, finalIp is stored as "-1".
                val bestIpValue = firstValidValue(it)
                it.finalIp = bestIpValue ?: "-1"
            }
        } catch (t: Throwable) {
            // Any parse failure is logged at info level and swallowed, so exceptions from mapping
            // never reach onRequestFinished.
            LogManager.logInfo(TAG) { "mapToNetworkMetrics() >>> FAILED ${t.message}" }
            return null
        }
    }

    private fun notifyMetricsListenerOnFinish(jsonMetrics: String) {
        // The raw JSON is logged before parsing, so records that are later dropped still appear in
        // the debug log.
        LogManager.logDebug(TAG) { "notifyMetricsListenerOnFinish() >>> $jsonMetrics" }
        // Metrics that cannot be parsed stop here and nothing is reported.
        val metrics = mapToNetworkMetrics(jsonMetrics) ?: return
        launch(AppDispatchers.io()) {
            // Both reports run in sequence in one coroutine, so an exception here skips
            // NetworkMetricsReporter.report. The first argument is true only when errorCode equals
            // 7.
            NetworkTimeoutReporter.report(
                (metrics.errorCode == 7),
                metrics.protocolName,
                3
            )
            NetworkMetricsReporter.report(metrics)
        }
    }

    private fun isValidValue(value: String?): Boolean {
        // The strings "-1" and "0" are treated as missing, just like null.
        return value != null && value != "-1" && value != "0"
    }

    companion object {
        private const val TAG = "CronetMetricsEventListener"
        /**
         * This is passed as the default when reading statusCode from the metrics JSON.
         */
        const val HTTP_STATUS_CODE_UNKNOWN = -1
        const val RESOLUTION_MODE_UNKNOWN = 0
    }
}
