/*
 * Mutable settings for memory usage monitoring: an on/off switch, a sampling interval in
 * milliseconds and a report sample rate.
 */
package app.config3

import com.google.gson.annotations.SerializedName

data class MemoryUsageConfig(
    @SerializedName("enable")
    var toggleOn: Boolean = true,// 内存占用监控开关

    @SerializedName("record_interval")
    var sampleInterval: Long = 2000L,//统计频率(ms)

    @SerializedName("report_sample_rate")
    var reportSampleRate: Int = 20,//上报占比

)
