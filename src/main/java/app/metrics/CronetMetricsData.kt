/*
 * Holds the timing, address, status and header details of one network request, with its JSON keys
 * fixed by SerializedName annotations.
 */
package app.metrics

import com.google.gson.annotations.SerializedName

/**
 * Every property is nullable and defaults to null, so a partly measured request can still be built
 * with named arguments. The annotation values, not the Kotlin property names, decide the
 * serialized keys, so keep them unchanged when renaming a property.
 */
data class CronetMetricsData(
    @SerializedName("requestURL")
    val requestURL: String? = null,
    @SerializedName("domainLookupStartTime")
    val domainLookupStartTime: Long? = null,
    @SerializedName("domainLookupEndTime")
    val domainLookupEndTime: Long? = null,
    @SerializedName("remoteIP")
    val remoteIP: String? = null,
    @SerializedName("connectStartTime")
    val connectStartTime: Long? = null,
    @SerializedName("connectEndTime")
    val connectEndTime: Long? = null,
    @SerializedName("secureConnectionStartTime")
    val secureConnectionStartTime: Long? = null,
    @SerializedName("secureConnectionEndTime")
    val secureConnectionEndTime: Long? = null,
    @SerializedName("requestStartTime")
    val requestStartTime: Long? = null,
    @SerializedName("requestEndTime")
    val requestEndTime: Long? = null,
    @SerializedName("responseStartTime")
    val responseStartTime: Long? = null,
    @SerializedName("responseEndTime")
    val responseEndTime: Long? = null,
    @SerializedName("taskBytesReceived")
    val taskBytesReceived: Long? = null,
    @SerializedName("statusCode")
    val statusCode: Int? = null,
    @SerializedName("receiveResult")
    val receiveResult: String? = null,
    @SerializedName("responseHeader")
    val responseHeader: Map<String, String>? = null
)
