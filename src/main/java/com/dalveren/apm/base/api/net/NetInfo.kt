/*
 * Holds one network request's timing, size, error and network-quality measurements as a BaseInfo
 * record. Gson serializes it under the keys given in @SerializedName, several of which differ from
 * the property names. Each instance gets a request id and an http_type code derived from the task
 * name at construction. The other fields start at defaults, and the caller fills them in
 * afterwards.
 */
package com.dalveren.apm.base.api.net

import android.os.SystemClock
import com.dalveren.apm.base.api.info.BaseInfo
import com.dalveren.apm.base.api.module.ModuleName
import com.dalveren.apm.netquality.status.NetType
import java.util.concurrent.atomic.AtomicInteger
import com.google.gson.annotations.SerializedName

class NetInfo(
    taskName: String,
    @SerializedName("requestId")
    val rid: String = buildRid()
) : BaseInfo(taskName) {

    companion object {
        /**
         * Shared across all instances and threads; incrementAndGet gives each id a distinct
         * counter value within the process.
         */
        private val RID_GENERATOR = AtomicInteger(0)
        fun buildRid(): String {
            // Example: the third call at elapsedRealtime 81234 yields "r_3_81234"; elapsedRealtime
            // counts milliseconds since boot.
            return "r_${RID_GENERATOR.incrementAndGet()}_${SystemClock.elapsedRealtime()}"
        }

        /**
         * Clamps a measured duration to zero or above: initCost(-7) returns 0 and initCost(42)
         * returns 42.
         */
        fun initCost(originValue: Long) = maxOf(originValue, 0.toLong())
    }


    @SerializedName("dstIp")
    var dstIp: String? = ""

    @SerializedName("netType")
    var netType: String = NetType.NONE.info

    @SerializedName("statusCode")
    var statusCode: Int = -1

    @SerializedName("returnCode")
    var returnCode: String = "0"

    /**
     * The cost fields default to -1, which stays in the output when a phase is never measured, so
     * it reads differently from a real 0.
     */
    @SerializedName("queueingCost")
    var queueingCost: Long = -1

    @SerializedName("totalCost")
    var totalCost: Long = -1

    @SerializedName("dnsCost")
    var dnsCost: Long = -1

    @SerializedName("tcpCost")
    var tcpConnectCost: Long = -1

    @SerializedName("sslCost")
    var sslCost: Long = -1

    @SerializedName("sendCost")
    var reqCost: Long = -1

    @SerializedName("ttfbCost")
    var waitingTTFBCost: Long = -1

    @SerializedName("downloadCost")
    var contentDownloadCost: Long = -1

    @SerializedName("url")
    var url: String? = ""

    @SerializedName("urlParams")
    var urlParams: String? = null

    @SerializedName("ts")
    var startTime: Long = 0

    @SerializedName("es")
    var endTime: Long = 0

    @SerializedName("redirectCount")
    var retryAndFollowUpCount: Int = -1

    @SerializedName("errorMsg")
    var errorMsg: String? = ""

    @SerializedName("errorCause")
    var errorCause: String? = ""

    @SerializedName("speedLevel")
    var speedLevel: Int = -1

    @SerializedName("signalLevel")
    var signalLevel: Int = -1

    @SerializedName("wifiLevel")
    var wifiLevel: Int = -1

    @SerializedName("errorCode")
    var errorCode: Int = 0

    @SerializedName("timeoutError")
    var timeoutError: Int = 0

    @SerializedName("netBlock")
    var netBlock: Int = 0

    @SerializedName("netSpeed")
    var netSpeed: Double = 0.0

    @SerializedName("netQualityLevel")
    var netQualityLevel: String? = null

    @SerializedName("receivedBodyBytes")
    var receivedBodyBytes: Long = 0

    @SerializedName("sentBodyBytes")
    var sentBodyBytes: Long = 0

    @SerializedName("receivedHeaderBytes")
    var receivedHeaderBytes: Long = 0

    @SerializedName("sentHeaderBytes")
    var sentHeaderBytes: Long = 0

    @SerializedName("fromPush")
    var fromPush: Int = 0

    @SerializedName("http_type")
    var httpType: Int = when (taskName) {
        ModuleName.OKHTTP -> 0
        ModuleName.URL_CONNECTION -> 1
        ModuleName.OKTCP -> 2
        else -> 0
    }
}
