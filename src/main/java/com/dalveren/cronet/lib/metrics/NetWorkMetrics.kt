/*
 * Holds the metrics of one network request as a flat record that Gson turns into JSON, taking each
 * key from its @SerializedName rather than the Kotlin name. Only the two constructor parameters
 * are set at creation; every other field is a body property that callers fill in afterwards.
 * Durations default to -1 to read as not measured, while timestamps and counters default to 0, so
 * an unset duration differs from a zero one.
 */
package com.dalveren.cronet.lib.metrics

import com.google.gson.annotations.SerializedName

/**
 * Only eventType and baseNetworkFramework are in the primary constructor, so the generated equals,
 * hashCode, toString and copy use just those two; records with different URLs compare equal, and
 * copy() resets every body field to its default.
 */
data class NetWorkMetrics(
    @SerializedName("eventType")
    val eventType: Int = 1018,
    @SerializedName("baseNetworkFramework")
    val baseNetworkFramework: String = "3",
) {

    /**
     * A val with an initializer, so every record writes the same value under this key.
     */
    @SerializedName("networkFramework")
    @Deprecated("this field is deprecated from 2.93, replace with baseNetworkFramework")
    val networkFramework: String = "Cronet"

    @SerializedName("requestURL")
    var requestURL: String = ""

    @SerializedName("resourceType")
    var resourceType: String = ""

    @SerializedName("remoteIP")
    var remoteIP: String = ""

    @SerializedName("remotePort")
    var remotePort: Int = -1

    @SerializedName("errorMessage")
    var errorMessage: String = ""

    @SerializedName("networkProtocolName")
    var networkProtocolName: String = ""

    @SerializedName("statusCode")
    var statusCode: Int = -1

    @SerializedName("errorCode")
    var errorCode: Int = 0

    @SerializedName("appStatus")
    var appStatus: Int = -1

    @SerializedName("firstByteDuration")
    var firstByteDuration: Long = -1

    @SerializedName("taskTotalTime")
    var taskTotalTime: Long = -1

    @SerializedName("callEndTime")
    var callEndTime: Long = 0

    @SerializedName("queueDuration")
    var queueDuration: Long = -1

    @SerializedName("queueStartTime")
    var queueStartTime: Long = 0

    @SerializedName("domainLookupDuration")
    var domainLookupDuration: Long = -1

    @SerializedName("domainLookupStartTime")
    var domainLookupStartTime: Long = 0

    @SerializedName("domainLookupEndTime")
    var domainLookupEndTime: Long = 0

    @SerializedName("connectDuration")
    var connectDuration: Long = -1

    @SerializedName("connectStartTime")
    var connectStartTime: Long = 0

    @SerializedName("connectEndTime")
    var connectEndTime: Long = 0

    @SerializedName("secureConnectDuration")
    var secureConnectDuration: Long = -1

    @SerializedName("secureConnectionStartTime")
    var secureConnectionStartTime: Long = 0

    @SerializedName("secureConnectionEndTime")
    var secureConnectionEndTime: Long = 0

    @SerializedName("requestDuration")
    var requestDuration: Long = -1

    @SerializedName("requestStartTime")
    var requestStartTime: Long = 0

    @SerializedName("requestEndTime")
    var requestEndTime: Long = 0

    @SerializedName("responseDuration")
    var responseDuration: Long = -1

    @SerializedName("responseStartTime")
    var responseStartTime: Long = 0

    @SerializedName("responseEndTime")
    var responseEndTime: Long = 0

    @SerializedName("fetchStartTime")
    var fetchStartTime: Long = 0

    @SerializedName("receiveResult")
    var receiveResult: Int = 0

    @SerializedName("redirectCount")
    var redirectCount: Int = -1

    @SerializedName("resolutionMode")
    var resolutionMode: String = "0"

    @SerializedName("taskTotalDataUsage")
    var taskTotalDataUsage: Long = 0

    @SerializedName("taskBytesSent")
    var taskBytesSent: Long = 0

    @SerializedName("taskBytesReceived")
    var taskBytesReceived: Long = 0

    /**
     * The JSON key is capitalized and spelled differently from the property, so renaming the
     * property keeps the wire name, but editing this string changes it for consumers.
     */
    @SerializedName("SourceId")
    var sourceID: String = ""

    @SerializedName("localCache")
    var localCache: Int = 0

    @SerializedName("requestID")
    var requestID: String = ""

    @SerializedName("secureConnection")
    var secureConnection: Int = 0

    @SerializedName("reusedConnection")
    var reusedConnection: Int = 0

    /**
     * Written as a JSON object of header names to values; being a HashMap, its key order in the
     * output is not fixed.
     */
    @SerializedName("responseHeader")
    var responseHeader: HashMap<String, String> = hashMapOf()

    @SerializedName("originalRequestHashCode")
    var originalRequestHashCode: Int = -1

    @SerializedName("method")
    var method: String = ""

    @SerializedName("TLSVersion")
    var tlsVersion: String = ""

    /**
     * Left null until set; under Gson's default settings a null field is omitted from the JSON
     * rather than written as null.
     */
    @SerializedName("filterIps")
    var filterIps: List<String>? = null

    @SerializedName("cronetFlag")
    var cronetFlag: String = ""

    /**
     * Transient, so Gson neither writes nor reads it; it exists only in memory and is created
     * fresh for each record.
     */
    @Transient
    val netWorkUptimeMetrics = NetWorkUptimeMetrics()

    @SerializedName("cost64KB")
    var cost64KB: Long = -1L

    @SerializedName("cost128KB")
    var cost128KB: Long = -1L

    @SerializedName("localIP")
    var localIP: String = ""


    @SerializedName("localPort")
    var localPort: Int = -1

    @SerializedName("enterInterceptor")
    var enterInterceptor: Long = -1L

    @SerializedName("httpdnsTag")
    var httpdnsTag: String = ""
}
