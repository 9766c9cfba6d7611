/*
 * Derives per-phase request timings from the key-value map in a finished request's extended
 * metrics and stores them on a NetWorkMetrics record. calDuration is the only public entry point:
 * parseUptime first copies raw tick values from the map into the nested NetWorkUptimeMetrics, then
 * each duration is the difference of two of those values. Most durations are also mirrored into
 * the nested object. Finally, logForcompare writes debug lines that set differences of the outer
 * record's own start and end fields beside the newly stored durations.
 */
package com.dalveren.cronet.lib.response

import com.dalveren.cronet.lib.metrics.NetWorkMetrics
import com.dalveren.cronet.lib.metrics.NetWorkUptimeMetrics
import com.dalveren.cronet.lib.utils.LogUtils
import org.chromium.net.RequestFinishedInfo

object RequestMetricsDuration {
    /**
     * Only logs and changes no state. It runs after calDuration has filled the durations, so the
     * right-hand value in each line is the freshly computed one.
     */
    private fun logForcompare(apmsMetrics: NetWorkMetrics) {
        LogUtils.d("duration >>> -------------------------------------------------------------------- <<< duration")
        LogUtils.d("duration >>> [System--currentTimeMillis--Duration] -> [SystemClock--uptime--Duration]")
        LogUtils.d("duration >>> requestDuration [${apmsMetrics.requestEndTime - apmsMetrics.requestStartTime}] -> [${apmsMetrics.requestDuration}] ")
        LogUtils.d("duration >>> domainLookupDuration [${apmsMetrics.domainLookupEndTime - apmsMetrics.domainLookupStartTime}] -> [${apmsMetrics.domainLookupDuration}] ")
        LogUtils.d("duration >>> connectDuration [${apmsMetrics.connectEndTime - apmsMetrics.connectStartTime}] -> [${apmsMetrics.connectDuration}] ")
        LogUtils.d("duration >>> responseDuration [${apmsMetrics.responseEndTime - apmsMetrics.responseStartTime}] -> [${apmsMetrics.responseDuration}] ")
        LogUtils.d("duration >>> queueDuration [${apmsMetrics.domainLookupStartTime - apmsMetrics.queueStartTime}] -> [${apmsMetrics.queueDuration}] ")
        if (apmsMetrics.domainLookupStartTime <= 0) {
            LogUtils.d("duration >>> reset queueDuration dnsStartTime smaller than 0: [${apmsMetrics.fetchStartTime - apmsMetrics.queueStartTime}] -> [${apmsMetrics.queueDuration}] ")
        }
        LogUtils.d("duration >>> secureConnectDuration [${apmsMetrics.secureConnectionEndTime - apmsMetrics.secureConnectionStartTime}] -> [${apmsMetrics.secureConnectDuration}] ")
        LogUtils.d("duration >>> firstByteDuration [${apmsMetrics.responseStartTime - apmsMetrics.requestEndTime}] -> [${apmsMetrics.firstByteDuration}] ")
        LogUtils.d("duration >>> taskTotalTime [${apmsMetrics.responseEndTime - apmsMetrics.queueStartTime}] -> [${apmsMetrics.taskTotalTime}] ")
    }

    /**
     * Returns -1 when the map is null, the key is absent, or the value is not a Long (an Int value
     * also gives -1). A caller cannot tell these cases apart from a stored -1.
     */
    private fun parseMetrics(map: Map<Any, Any>?, key: String): Long {
        if (map?.containsKey(key) == true) {
            return map[key] as? Long ?: return -1
        }
        return -1
    }

    /**
     * Overwrites all ten listed timestamps on every call, using -1 for any key the map lacks.
     * queueStartTime is not touched here, so calDuration uses whatever value it already holds.
     */
    private fun parseUptime(
        map: Map<Any, Any>?,
        netWorkUptimeMetrics: NetWorkUptimeMetrics
    ) {
        netWorkUptimeMetrics.apply {
            fetchStartTime = parseMetrics(map, "start_ticks")
            domainLookupStartTime = parseMetrics(map, "dns_start")
            domainLookupEndTime = parseMetrics(map, "dns_end")
            connectStartTime = parseMetrics(map, "connect_start")
            connectEndTime = parseMetrics(map, "connect_end")
            secureConnectionStartTime = parseMetrics(map, "ssl_start")
            secureConnectionEndTime = parseMetrics(map, "ssl_end")
            // 发起请求
            requestStartTime = parseMetrics(map, "send_start")
            requestEndTime = parseMetrics(map, "send_end")
            // 接收响应
            responseStartTime = parseMetrics(map, "receive_headers_end")
            responseEndTime = parseMetrics(map, "request_end")
        }
    }

    fun calDuration(cronetMetrics: RequestFinishedInfo.Metrics, apmsMetrics: NetWorkMetrics) {
        val netWorkUptimeMetrics = apmsMetrics.netWorkUptimeMetrics

        parseUptime(cronetMetrics.extendMetrics, netWorkUptimeMetrics)

        // Missing timestamps are -1, so the differences can mislead. Two missing ends give 0. A
        // single missing end gives a negative value, for example send_start 200 with send_end
        // absent gives -1 - 200 = -201.
        apmsMetrics.requestDuration = netWorkUptimeMetrics.requestEndTime - netWorkUptimeMetrics.requestStartTime
        apmsMetrics.domainLookupDuration = netWorkUptimeMetrics.domainLookupEndTime - netWorkUptimeMetrics.domainLookupStartTime
        apmsMetrics.netWorkUptimeMetrics.domainLookupDuration = apmsMetrics.domainLookupDuration
        apmsMetrics.connectDuration = netWorkUptimeMetrics.connectEndTime - netWorkUptimeMetrics.connectStartTime
        apmsMetrics.netWorkUptimeMetrics.connectDuration = apmsMetrics.connectDuration
        apmsMetrics.responseDuration = netWorkUptimeMetrics.responseEndTime - netWorkUptimeMetrics.responseStartTime
        apmsMetrics.queueDuration = netWorkUptimeMetrics.domainLookupStartTime - netWorkUptimeMetrics.queueStartTime
        // The test reads the outer record's domainLookupStartTime, not the uptime value parsed
        // above. When it is zero or below, queueing is measured to the fetch start instead; for
        // example, queueStartTime 100 and fetchStartTime 105 give 5.
        if (apmsMetrics.domainLookupStartTime <= 0) {
            apmsMetrics.queueDuration = netWorkUptimeMetrics.fetchStartTime - netWorkUptimeMetrics.queueStartTime
        }
        // requestDuration and responseDuration are set only on the outer record. The other six
        // durations are mirrored into netWorkUptimeMetrics.
        apmsMetrics.netWorkUptimeMetrics.queueDuration = apmsMetrics.queueDuration
        apmsMetrics.secureConnectDuration = netWorkUptimeMetrics.secureConnectionEndTime - netWorkUptimeMetrics.secureConnectionStartTime
        apmsMetrics.netWorkUptimeMetrics.secureConnectDuration = apmsMetrics.secureConnectDuration
        apmsMetrics.firstByteDuration = netWorkUptimeMetrics.responseStartTime - netWorkUptimeMetrics.requestEndTime
        apmsMetrics.netWorkUptimeMetrics.firstByteDuration = apmsMetrics.firstByteDuration
        apmsMetrics.taskTotalTime = netWorkUptimeMetrics.responseEndTime - netWorkUptimeMetrics.queueStartTime
        apmsMetrics.netWorkUptimeMetrics.taskTotalTime = apmsMetrics.taskTotalTime
        // The call end is taken as the uptime moment the response finished, which is the
        // request_end tick.
        apmsMetrics.netWorkUptimeMetrics.callEndTime = apmsMetrics.netWorkUptimeMetrics.responseEndTime

        logForcompare(apmsMetrics)
    }
}
