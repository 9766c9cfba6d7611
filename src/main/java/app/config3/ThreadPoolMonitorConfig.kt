/*
 * Holds thread pool monitor settings that Gson maps from snake_case JSON keys. Every numeric field
 * defaults to -1, and both Boolean switches default to false.
 */
package app.config3

import com.google.gson.annotations.SerializedName

/**
 * All fields are var, so a parsed instance can be changed after loading. The overtime settings
 * carry their own end code, separate from endCode.
 */
data class ThreadPoolMonitorConfig(

    @SerializedName("monitor_interval_millis")
    var monitorIntervalMillis: Long = -1L,

    @SerializedName("sample_end_code")
    var endCode: Int = -1,

    // 是否上报 boussole
    @SerializedName("report_boussole")
    var reportBoussole: Boolean = false,

    // 上报间隔
    @SerializedName("report_interval_millis")
    var reportIntervalMillis: Long = -1L,

    // 平均耗时靠前数据的上报比例
    @SerializedName("top_avg_time_data_percent")
    var topAvgTimeDataPercent: Double = -1.0,

    // 超时监控开关
    @SerializedName("overtime_monitor_switch")
    var overtimeMonitorSwitch: Boolean = false,

    // 超时时间（毫秒）
    @SerializedName("overtime_millis")
    var overtimeMillis: Long = -1L,

    // 超时上报end_code
    @SerializedName("overtime_sample_end_code")
    var overtimeEndCode: Int = -1
)
