package app.config3

import l9.c_2

/**
 * Every numeric field defaults to -1 and every switch to false, so an unset value differs from a
 * configured zero.
 */
data class ThreadPoolMonitorConfig(

    @c_2("monitor_interval_millis")
    var monitorIntervalMillis: Long = -1L,

    @c_2("sample_end_code")
    var endCode: Int = -1,

    // 是否上报 boussole
    @c_2("report_boussole")
    var reportBoussole: Boolean = false,

    // 上报间隔
    @c_2("report_interval_millis")
    var reportIntervalMillis: Long = -1L,

    // 平均耗时靠前数据的上报比例
    @c_2("top_avg_time_data_percent")
    var topAvgTimeDataPercent: Double = -1.0,

    // 超时监控开关
    @c_2("overtime_monitor_switch")
    var overtimeMonitorSwitch: Boolean = false,

    // 超时时间（毫秒）
    @c_2("overtime_millis")
    var overTimeMillis: Long = -1L,

    // 超时上报end_code
    @c_2("overtime_sample_end_code")
    var overtimeEndCode: Int = -1
)
