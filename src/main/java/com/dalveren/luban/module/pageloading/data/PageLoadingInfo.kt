/*
 * Holds one page-loading measurement as a reportable event: technical and business start, end and
 * load times, pages, errors and screenshot-detection results. Detection parameters come from the
 * companion's shared ccmsConfig. Per-page settings keyed by pageId come first, then global
 * settings, then default instances, so pageId and ccmsConfig should be set before these values are
 * read. Equality and hashing look only at eventType.
 */
package com.dalveren.luban.module.pageloading.data

import app.config4.ExtraConfig
import app.config4.MonitorConfig
import app.config4.MonitorConfig.PageMonitor
import app.config4.MonitorConfig.PageMonitor.ScreenShotDetectionConfig
import app.config4.MonitorConfig.PageMonitor.ScreenshotThreshold
import app.event2.EventInfo
import app.event2.ReportPayload
import sampling.TaskSampler
import com.dalveren.android.foody.kit.common.lazyFactory as lazyDelegate

data class PageLoadingInfo(
    val eventType: Int = 1006
) : EventInfo(), ReportPayload {
    var hashCode: Int = 0

    var bizBizLoadTime: Long = 0L
    var bizEndTime: Long = 0L
    var bizStartTime: Long = 0L
    var bizTechLoadTime: Long = 0L
    var hasReported: Boolean = false
    var imageDetectionAlgorithm: Int = 0
    var mainColorRatio: Double = 0.0
    var numberOfColors: Double = 0.0
    var techEndTime: Long = 0L
    var techLoadTime: Long = 0L
    var techStartTime: Long = 0L
    var tryDetectCount: Int = 0

    var detectionEndType: Int = 3

    var fromPage: String = ""
    var toPage: String = ""
    var rnError: String = ""
    var detectionData: String = ""
    var uiStack: String = ""
    var pageId: String = ""

    /**
     * Specific entries become a pageId-to-rate map, and toMap keeps the last rate for a duplicate
     * pageId. For example, with entries (A, 0.8) and (A, 0.9), pageId A resolves to 0.9. pageId B
     * falls back to defaultThreshold, taken from a fresh ScreenshotThreshold when the config has
     * none.
     */
    val mainColorThreshold: Double by lazyDelegate {
        return@lazyDelegate ccmsConfig?.screenshotThreshold?.specific?.map {
            it.pageId to it.rate
        }?.toMap()?.get(pageId)
            ?: (ccmsConfig?.screenshotThreshold ?: ScreenshotThreshold()).defaultThreshold
    }

    val widthSegCount: Int by lazyDelegate {
        // A pageIdDetectionConfig entry for this page wins over the global
        // screenshotDetectionConfig, which wins over a default instance. heightSegCount and
        // miniValidCount repeat the same lookup.
        val screenShotDetectionConfig = ccmsConfig?.pageIdDetectionConfig?.get(pageId)
            ?: ccmsConfig?.screenshotDetectionConfig ?: ScreenShotDetectionConfig()
        return@lazyDelegate screenShotDetectionConfig.widthSegCount
    }

    val heightSegCount: Int by lazyDelegate {
        val screenShotDetectionConfig = ccmsConfig?.pageIdDetectionConfig?.get(pageId)
            ?: ccmsConfig?.screenshotDetectionConfig ?: ScreenShotDetectionConfig()
        return@lazyDelegate screenShotDetectionConfig.heightSegCount
    }

    val miniValidCount: Int by lazyDelegate {
        val screenShotDetectionConfig = ccmsConfig?.pageIdDetectionConfig?.get(pageId)
            ?: ccmsConfig?.screenshotDetectionConfig ?: ScreenShotDetectionConfig()
        return@lazyDelegate screenShotDetectionConfig.miniValidCount
    }

    val maxTryCount: Int by lazyDelegate {
        // Without ccmsConfig, the count comes from a default PageMonitor.
        return@lazyDelegate (ccmsConfig ?: PageMonitor()).detectionTryCount
    }

    var originalImage: String = ""

    val screenshotIsSampled: Boolean by lazyDelegate {
        // TaskSampler decides by screenshotSampleRate, again taken from a default PageMonitor when
        // no config is set.
        return@lazyDelegate TaskSampler.sampleByPercent(
            (ccmsConfig ?: PageMonitor()).screenshotSampleRate
        )
    }

    /**
     * The config-derived values are included, so printing resolves them against the current pageId
     * and ccmsConfig. hasReported, originalImage and screenshotIsSampled are not printed.
     */
    override fun toString(): String {
        return "\n PageLoadingInfo(eventType=$eventType,\n" +
                " techLoadTime=$techLoadTime,\n" +
                " bizTechLoadTime=$bizTechLoadTime,\n" +
                " bizBizLoadTime=$bizBizLoadTime,\n" +
                " techStartTime=$techStartTime,\n" +
                " techEndTime=$techEndTime,\n" +
                " bizStartTime=$bizStartTime,\n" +
                " bizEndTime=$bizEndTime,\n" +
                " detectionEndType=$detectionEndType,\n" +
                " mainColorRatio=$mainColorRatio,\n" +
                " numberOfColors=$numberOfColors,\n" +
                " imageDetectionAlgorithm=$imageDetectionAlgorithm,\n" +
                " fromPage='$fromPage',\n" +
                " toPage='$toPage',\n" +
                " rnError='$rnError',\n" +
                " detectionData='$detectionData',\n" +
                " uiStack='$uiStack',\n" +
                " pageId='$pageId',\n" +
                " mainColorThreshold=$mainColorThreshold,\n" +
                " widthSegCount=$widthSegCount,\n" +
                " heightSegCount=$heightSegCount,\n" +
                " miniValidCount=$miniValidCount,\n" +
                " tryDetectCount=$tryDetectCount,\n" +
                " maxTryCount=$maxTryCount)"
    }

    companion object {
        var isNewDetectMethod: Boolean = false
        /**
         * Shared by every instance. When it is null, each threshold and count lookup falls back to
         * its default object.
         */
        var ccmsConfig: PageMonitor? = null
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is PageLoadingInfo) return false
        // Two records with the same eventType compare equal even when their pages and timings
        // differ. For example, two default records (1006) for different pages are equal.
        return eventType == other.eventType
    }

    override fun hashCode(): Int {
        return eventType
    }

    /**
     * This is read from MonitorConfig on each access, not from the companion ccmsConfig.
     */
    override val extraConfig: ExtraConfig
        get() = MonitorConfig.pageMonitor

    override fun taskName(): String {
        return "PAGE_LOADING"
    }
}
