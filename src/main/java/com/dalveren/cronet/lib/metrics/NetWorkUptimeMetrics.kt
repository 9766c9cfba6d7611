/*
 * Holds the timing record of one network call as plain fields, serialized by Gson under keys that
 * match the field names. Point-in-time fields start at 0 and duration fields start at -1. No code
 * in the class fills or derives these values, so callers set each one.
 */
package com.dalveren.cronet.lib.metrics

import com.google.gson.annotations.SerializedName

/**
 * Only networkFramework is a constructor property, so the generated equals, hashCode, toString and
 * copy use only it and ignore every timing field declared in the body.
 */
data class NetWorkUptimeMetrics constructor(
        /*采用的网络框架类型*/
        @SerializedName("networkFramework") val  networkFramework: String = "Cronet",
) {
    /**
     * Timestamps default to 0, so 0 in the serialized output means the stage's time was never set.
     */
    @SerializedName("callEndTime")
    var callEndTime: Long = 0

    @SerializedName("connectEndTime")
    var connectEndTime: Long = 0

    @SerializedName("connectStartTime")
    var connectStartTime: Long = 0

    @SerializedName("domainLookupEndTime")
    var domainLookupEndTime: Long = 0

    @SerializedName("domainLookupStartTime")
    var domainLookupStartTime: Long = 0

    @SerializedName("fetchStartTime")
    var fetchStartTime: Long = 0

    @SerializedName("queueStartTime")
    var queueStartTime: Long = 0

    @SerializedName("requestEndTime")
    var requestEndTime: Long = 0

    @SerializedName("requestStartTime")
    var requestStartTime: Long = 0

    @SerializedName("responseEndTime")
    var responseEndTime: Long = 0

    @SerializedName("responseStartTime")
    var responseStartTime: Long = 0

    @SerializedName("secureConnectionEndTime")
    var secureConnectionEndTime: Long = 0

    @SerializedName("secureConnectionStartTime")
    var secureConnectionStartTime: Long = 0

    /**
     * Durations default to -1 rather than 0, so a stage never measured stays separable from one
     * that took zero time.
     */
    @SerializedName("queueDuration")
    var queueDuration: Long = -1

    @SerializedName("domainLookupDuration")
    var domainLookupDuration: Long = -1

    @SerializedName("connectDuration")
    var connectDuration: Long = -1

    @SerializedName("secureConnectDuration")
    var secureConnectDuration: Long = -1

    @SerializedName("firstByteDuration")
    var firstByteDuration: Long = -1

    @SerializedName("taskTotalTime")
    var taskTotalTime: Long = -1
}
