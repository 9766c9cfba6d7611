/*
 * Holds the current LCP monitor config and answers sampling and feature questions from it.
 * updateConfig swaps in a whole config or null, and every query reads that one field at call time,
 * so a later update changes later answers. When no config is set, each query falls back to the
 * default written beside it, and sampling uses the caller's default rate.
 */
package com.dalveren.luban.module.lcp.business.sequence

import app.config4.MonitorConfig
import com.dalveren.luban.base.logger.LLog
import java.util.Random

internal object LcpSequenceConfig {
    // 序列采样 Config
    private var sampleConfig: MonitorConfig.LcpMonitor? = null

    /**
     * Replaces the config as a whole; passing null returns every query to its defaults.
     */
    fun updateConfig(config: MonitorConfig.LcpMonitor?) {
        this.sampleConfig = config
    }

    /**
     * 在采样内并且符合白名单
     */
    fun isFullyRenderPage(pageId: String): Boolean {
        // With no config the whitelist is empty, so no page qualifies; an "ALL" entry admits every
        // page, which then still has to pass the fullyRenderedSampleRate draw.
        val whiteList = sampleConfig?.fullyRenderedWhiteList ?: emptyList()
        if (whiteList.contains("ALL") || whiteList.contains(pageId)) {
            return sample {
                it.fullyRenderedSampleRate
            }
        } else {
            if (LLog.isLoggable()) {
                "Page[$pageId] is not in fully render: $whiteList".let {
                    LLog.d("LcpSequenceConfig", it)
                }
            }
            return false
        }
    }

    fun getFullyRenderTimeout(pageId: String): Long {
        val config = sampleConfig?.fullyRenderedConfig ?: emptyMap()
        // A page missing from the map gets a timeout of 0 and a debug log.
        return if (config.containsKey(pageId)) {
            config[pageId] ?: 0
        } else {
            if (LLog.isLoggable()) {
                "Page[$pageId] is not in fully render config: $config".let {
                    LLog.d("LcpSequenceConfig", it)
                }
            }
            0
        }
    }

    /**
     * 在采样内并且符合白名单
     */
    fun isScreenShotPage(pageId: String): Boolean {
        val whiteList = sampleConfig?.sequenceScreenShotWhiteList ?: emptyList()
        // Unlike the fully-render check, there is no "ALL" wildcard here, and a miss is logged at
        // info level without checking isLoggable.
        return if (whiteList.contains(pageId)) {
            sample {
                it.sequenceScreenShotSampleRate
            }
        } else {
            "Page[$pageId] is not in screenshot whitelist: $whiteList".run {
                LLog.info("LcpSequenceConfig", this)
            }
            false
        }
    }

    /**
     * Turns a percentage into a yes/no draw: the config's rate is used when a config is set,
     * otherwise defaultValue. Rates at or above 100 always pass and rates at or below 0 never do;
     * in between, nextInt(100) yields 0..99, so a rate of 30 passes for the 30 values 0..29, about
     * 30% of calls.
     */
    fun sample(defaultValue: Int = 0, sampleRate: (MonitorConfig.LcpMonitor) -> Int): Boolean {
        sampleConfig?.run {
            val rate = sampleRate(this)
            if (rate >= 100) {
                // 采样率大于等于100%，直接采样上报
                return true
            } else if (rate <= 0) {
                // 采样率小于等于0%，直接不采样上报
                return false
            } else {
                return Random().nextInt(100) < rate
            }
        }
        // Reached only when no config is set; with the default of 0, every draw fails.
        val rate = defaultValue
        return when {
            rate >= 100 -> {
                // 采样率大于等于100%，直接采样上报
                true
            }
            rate <= 0 -> {
                    // 采样率小于等于0%，直接不采样上报
                    false
                }
            else -> {
                Random().nextInt(100) < rate
            }
        }
    }

    fun isLcpEnabled(): Boolean {
        return sampleConfig?.accuracyOptimization ?: false
    }

    fun isLcpReportEnabled(): Boolean {
        return sampleConfig?.calOverlappingArea ?: false
    }

    fun getTimeoutMillis(): Long {
        // Each default in the getters below applies only while no config has been set.
        return sampleConfig?.blankScreenTime ?: 5_000L
    }

    fun getSampleRate(): Int {
        return sampleConfig?.sequenceMaxCount ?: 100
    }

    fun getCheckIntervalMs(): Long {
        return sampleConfig?.sequenceCollectInterval ?: 5
    }

    fun getPollIntervalMs(): Long {
        return sampleConfig?.sequenceTimeInterval ?: 100L
    }

    fun getMaxWaitMs(): Long {
        return sampleConfig?.sequencePeriodInterval ?: 300L
    }

    fun isViewAreaCollectEnabled(): Boolean {
        return sampleConfig?.collectTextView ?: true
    }

    fun isImageCollectEnabled(): Boolean {
        return sampleConfig?.collectVideoView ?: true
    }

    fun isDebugEnabled(): Boolean {
        return sampleConfig?.collectWebView ?: false
    }

    fun isTextCollectEnabled(): Boolean {
        return sampleConfig?.forceCollectLastSequence ?: false
    }

    fun isForceReportEnabled(): Boolean {
        return sampleConfig?.removeImageSdkRestriction ?: false
    }

    fun isAccuracyEnabled(): Boolean {
        return sampleConfig?.notCollectSequenceRepeatedly ?: false
    }

    fun isPageFilterEnabled(): Boolean {
        return sampleConfig?.listenEditTextChanged ?: false
    }

    fun isCacheEnabled(): Boolean {
        return sampleConfig?.sequencePeriodEnable ?: true
    }

    fun isSampled(): Boolean {
        // The fallback rate is 100, so with no config every call is sampled.
        return sample(100) { it.sequenceSampleRate }
    }
}
