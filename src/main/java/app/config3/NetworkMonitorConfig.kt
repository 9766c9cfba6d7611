/*
 * Mutable settings for network monitoring reports: a sample rate, a per-report record limit and an
 * enable switch.
 */
package app.config3

import com.google.gson.annotations.SerializedName

data class NetworkMonitorConfig(
    @SerializedName("report_sample_rate")
    var sampleRate: Int = 20,//上报占比

    @SerializedName("record_count")
    var recordCount: Int = 50,//单次上报的数据条目数量限制

    @SerializedName("enable")
    var enable: Boolean = true
)
