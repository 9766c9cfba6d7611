/*
 * Holds one module's configuration. The values are strings that Gson maps from the JSON keys in
 * the SerializedName annotations. changeData parses them into transient numeric copies. Callers
 * must call changeData after the strings are set. Until then, the numeric fields keep their
 * initial values.
 */
package com.dalveren.apm.base.api.config.module.base

import com.google.gson.annotations.SerializedName

class BaseModuleConfig(
    repeatIntervalStr: String = "-1",
    thresholdStr: String = "0",
    reportSamplingRateStr: String = "1",
    reportMaxTimesStr: String = "100",
    filter: List<String> = ArrayList(),
    other: HashMap<String, String> = HashMap(),
) {

    @SerializedName("repeat_interval")
    var repeatIntervalStr: String = repeatIntervalStr

    @SerializedName("threshold")
    var thresholdStr: String = thresholdStr

    @Transient
    var threshold: Float = 0F

    @SerializedName("report_sampling_rate")
    var reportSamplingRateStr: String = reportSamplingRateStr

    @SerializedName("report_max_times")
    var reportMaxTimesStr: String = reportMaxTimesStr

    @SerializedName("filter")
    var filter: List<String> = filter

    @SerializedName("other")
    var other: HashMap<String, String> = other

    /**
     * Transient keeps the parsed numbers out of Gson serialization. Each default matches its
     * string default; for example, repeatInterval is -1L and repeatIntervalStr is "-1".
     */
    @Transient
    var repeatInterval: Long = -1L

    @Transient
    var reportSamplingRate: Float = 1.0F

    @Transient
    var reportMaxTimes: Long = 100L

    // Parses the string values into their numeric fields; on a parse error the remaining fields keep their values.
    fun changeData() {
        try {
            repeatInterval = repeatIntervalStr.toLong()
            threshold = thresholdStr.toFloat()
            reportSamplingRate = reportSamplingRateStr.toFloat()
            reportMaxTimes = reportMaxTimesStr.toLong()
        } catch (ignore: Exception) {
        }
    }
}
