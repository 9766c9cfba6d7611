/*
 * Holds the mutable state of one page's load detection. It also holds the color threshold and
 * maximum try count, read from the page monitor config.
 */
package com.dalveren.foody.driver.apm.pagemonitor.data

import app.config3.PageMonitorConfig
import com.dalveren.android.foody.kit.common.LazyFactory
import app.config.holder.ConfigHolder

/**
 * PageLoadingTask fills activityHashCode and pageId, and launched ensures a single detection per
 * entry.
 */
class PageLoadingInfo(
    var detectionEndType: Int = 3,
    var mainColorRatio:Double = 0.0,
    // 计算出来的ratio时的颜色数量
    var numberOfColors:Double = 0.0,
    var launched:Boolean = false,
    var pageId:String = "",
    // 尝试检测次数
    var tryDetectCount: Int = 0,
    var activityHashCode: Int = 0
) {
    private val pageMonitorConfigLazy = LazyFactory.create {
        ConfigHolder.getInstance().appConfigManager.appGlobalConfig.pageMonitorConfig
    }

    private fun getPageMonitorConfig(): PageMonitorConfig {
        return pageMonitorConfigLazy.value
    }
    // 主颜色占比阈值
    private val mainColorThresholdLazy = LazyFactory.create {
        // Takes the rate of the first specific entry whose pageId matches, or defaultThreshold
        // when none matches. The lookup uses pageId as it is when this value is computed.
        getPageMonitorConfig().run {
            this.screenshotThreshold.specific
                .firstOrNull { pageId == it.pageId }?.rate
                ?: screenshotThreshold.defaultThreshold
        }
    }

    // 最大检测次数
    private val maxTryCountLazy = LazyFactory.create {
        getPageMonitorConfig().detectionTryCount
    }

    fun getMainColorThreshold(): Double {
        return mainColorThresholdLazy.value
    }

    fun getMaxTryCount(): Int {
        return maxTryCountLazy.value
    }

    /**
     * Calls both config-backed getters, so printing also reads the page monitor config.
     */
    override fun toString(): String {
        return "\n PageLoadingInfo(\n detectionEndType=$detectionEndType,\n mainColorRatio=$mainColorRatio,\n numberOfColors=$numberOfColors,\n pageId='$pageId',\n mainColorThreshold=${getMainColorThreshold()},\n tryDetectCount=$tryDetectCount,\n maxTryCount=${getMaxTryCount()})"
    }
}
