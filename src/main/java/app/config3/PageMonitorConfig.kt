/*
 * Holds page sampling monitor settings that Gson maps from the snake_case JSON keys.
 * detectionTimeInterval defaults to 1000 ms and detectionTryCount to 10. screenshotThreshold nests
 * a default rate together with per-page rates.
 */
package app.config3

import com.google.gson.annotations.SerializedName

/**
 * 页面采样监控相关配置
 */
data class PageMonitorConfig(

    @SerializedName("sample_rate")
    var sampleRate: Int = 0,

    /**
     * 默认被监测页面检测时间间隔
     */
    @SerializedName("screenshot_time_interval")
    var detectionTimeInterval: Long = 1000L,

    /**
     * 默认被监测页面需要检测的次数
     */
    @SerializedName("screenshot_try_count")
    var detectionTryCount: Int = 10,

    /**
     * 默认被监测页面截图阈值
     */
    @SerializedName("screenshot_rate_threshold")
    var screenshotThreshold: ScreenshotThreshold = ScreenshotThreshold(),

    /**
     * 页面白名单
     */
    @SerializedName("white_list")
    var page_white_list: List<String> = emptyList()
) {
    /**
     * specific holds the per-page rates. defaultThreshold is 0.8, the same value as each entry's
     * own default rate.
     */
    data class ScreenshotThreshold(
        /**
         * 默认截图阈值
         */
        @SerializedName("default")
        var defaultThreshold: Double = 0.8,

        /**
         * 指定页面的截图阈值
         */
        @SerializedName("specific")
        var specific: List<ScreenshotThresholdSpecific> = emptyList()
    )

    /**
     * pageId is nullable, so an entry parsed from JSON may have no page id.
     */
    data class ScreenshotThresholdSpecific(
        /**
         * 页面id
         */
        @SerializedName("page_id")
        var pageId: String? = null,

        /**
         * 设置的阈值
         */
        @SerializedName("rate")
        var rate: Double = 0.8
    )
}
