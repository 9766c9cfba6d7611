/*
 * Detects whether an activity's page has finished loading by repeatedly screenshotting it and
 * measuring how much of a middle band of the screen is covered by one dominant color.
 * tryDetectPageLoading starts detectRunnable on the main thread. Each run takes a screenshot and
 * hops back to the main thread, where calculateColorRatio measures the band and processByOldAlgo
 * turns the numbers into a CyneZaResult. Under pageLoadingLock, onScreenDetected then updates the
 * shared PageLoadingInfo and sets finished when the page is non-blank, the try limit is hit, or
 * the activity leaves the top or goes away. shouldRepeat reports the info once finished and drops
 * it from PageLoadingTask.pageInfos.
 */
package com.dalveren.foody.driver.apm.pagemonitor

import android.app.Activity
import android.graphics.Bitmap
import android.os.SystemClock
import androidx.annotation.WorkerThread
import androidx.palette.graphics.Palette
import appstate.ActivityTracker
import com.dalveren.android.foody.kit.common.LazyFactory
import com.dalveren.apm.base.api.module.ext.Repeatable
import app.dispatch2.SuspendTask as SuspendRunnable
import com.dalveren.apm.base.thread.runOrRepeat
import com.dalveren.foody.driver.apm.pagemonitor.data.PageLoadingInfo
import com.dalveren.foody.driver.apm.pagemonitor.utils.ScreenUtils
import com.dalveren.foody.driver.conditiontask.internal.utils.launchOnMain
import app.config.holder.ConfigHolder
import java.lang.ref.WeakReference
import java.util.concurrent.locks.ReentrantLock
import app.logging2.logDebug
import app.logging2.logInfo
import app.logging2.logVerbose
import app.logging2.logWarning
import cyneza.CyneZaParam
import cyneza.CyneZaResult
import cyneza.SingleColorRatio
import screen.name.ScreenNameResolver

class PageLoadingDetector(
    private val activityRef: WeakReference<Activity>,
    private val currentPageInfo: PageLoadingInfo
) {

    /**
     * Per-detector lock that serializes screenshot callbacks, so two results never update
     * currentPageInfo at the same time.
     */
    private val pageLoadingLock: Lazy<ReentrantLock> = LazyFactory.lazy {
        ReentrantLock()
    }

    companion object {
        /**
         * Read once from the global page-monitor config and shared by every detector; later config
         * changes are not seen.
         */
        private val detectInterval: Long by LazyFactory.lazy {
            (ConfigHolder.instance.appConfigManager.appGlobalConfig.pageMonitorConfig.detectionTimeInterval)
        }

        /**
         * Holds the most recent non-null screenshot, shared across all detectors, and is
         * overwritten on each successful capture.
         */
        private var lastBitmap: Bitmap? = null

    }

    /**
     * Built on first use from the weak activity reference and the page's main-color threshold,
     * then reused for every attempt.
     */
    private val detectParamLazy: Lazy<CyneZaParam> = LazyFactory.lazy {
        CyneZaParam(
            activityRef,
            currentPageInfo.getMainColorThreshold()
        )
    }
    private val detectParam: CyneZaParam
        get() = detectParamLazy.value

    private val detectRunnable = object : Repeatable, SuspendRunnable {

        // Volatile because stop() can be called from outside the detection loop while callbacks
        // and shouldRepeat read it.
        @Volatile
        private var finished = false

        // Leaves finished false, so the loop keeps going unless another check ends it.
        private fun onBlankResult(cyneZaCallback: CyneZaResult) {
            logWarning("PageLoadingDetector") {
                "detectRunnable() >>> blank! continue the loop: ${currentPageInfo.tryDetectCount}"
            }
            // 4 when the detection had an error, 1 for a blank page
            currentPageInfo.detectionEndType = if (cyneZaCallback.hasError) {
                4
            } else {
                1
            }
        }

        // A non-blank page ends detection with end type 0.
        private fun onNonBlankResult() {
            currentPageInfo.detectionEndType = 0
            logWarning("PageLoadingDetector") {
                "detectRunnable() >>> not blank, break the loop: ${currentPageInfo.tryDetectCount}"
            }
            finished = true
        }

        // Called both when the activity is destroyed or finishing and when the try limit is
        // reached. Only the first case writes type 2; on the limit, the last type (for example 1
        // after a blank result) is kept.
        private fun onActivityGone(activity: Activity) {
            if (isActivityGone(activity)) {
                currentPageInfo.detectionEndType = 2
            }
            finished = true
        }

        // Compares hash codes with the tracker's current top activity. A null top also counts as
        // exited.
        private fun checkPageExited(activity: Activity): Boolean {
            val activityHash = activity.hashCode()
            val top = ActivityTracker.getCurrentActivity()
            if (activityHash != top?.hashCode()) {
                logWarning("PageLoadingDetector") {
                    "pageExits() >>> top is not same as current detecting page, top: ${
                        top?.let {
                            ScreenNameResolver.resolveScreenName(it)
                        }
                    }"
                }
                finished = true
                // Rewrites the type to 2 only when tries remain and the last result was blank; a
                // page that left after using every try keeps type 1.
                if (currentPageInfo.tryDetectCount < currentPageInfo.getMaxTryCount() &&
                    currentPageInfo.detectionEndType == 1
                ) {
                    logDebug("PageLoadingDetector") {
                        "pageExits() >>> detectingCounts: ${currentPageInfo.tryDetectCount}, " +
                                "mark IN_PROCESS"
                    }
                    currentPageInfo.detectionEndType = 2
                }
                return true
            }
            return false
        }

        fun stop() {
            finished = true
        }

        // The lock is taken inside the result callback, not around the screenshot, so capture and
        // analysis run unlocked. Any exception from onScreenDetected is logged and swallowed, and
        // the lock is still released.
        override suspend fun run() {
            parseScreenshotAsync(detectParam) { cyneZaResult ->
                try {
                    pageLoadingLock.value.lock()
                    onScreenDetected(cyneZaResult)

                }catch (e: Throwable) {
                    logInfo("PageLoadingDetector") {
                        "parseScreenshotAsync() >>> failed, ${e.stackTraceToString()}"
                    }
                } finally {
                    pageLoadingLock.value.unlock()

                }
            }
        }

        // Order matters here: the stop flag, a collected activity, leaving the top, and then the
        // limit or a dead activity are each checked before the attempt is counted. With a max of
        // 3, callbacks at counts 0, 1 and 2 are analyzed; the next sees 3 >= 3 and ends.
        private fun onScreenDetected(cyneZaResult: CyneZaResult) {
            //跳出循环
            if (finished) {
                return
            }
            val activity = activityRef.get()
            if (activity == null) {
                finished = true
                return
            }

            if (checkPageExited(activity)) return

            val pageLoadingInfo = currentPageInfo
            if (pageLoadingInfo.tryDetectCount >= pageLoadingInfo.getMaxTryCount() || isActivityGone(
                    activity
                )
            ) {
                onActivityGone(activity)
                return
            }

            // The counter and color figures are only updated for attempts that passed every exit
            // check.
            pageLoadingInfo.tryDetectCount++
            pageLoadingInfo.mainColorRatio = cyneZaResult.mainColorRatio
            pageLoadingInfo.numberOfColors = cyneZaResult.colorCount.toDouble()

            if (cyneZaResult.isBlank.not()) {
                //页面非空
                onNonBlankResult()
            } else {
                //空白页继续循环
                onBlankResult(cyneZaResult)
            }

        }

        // Reporting happens here, once finished is set, rather than where the end type is chosen.
        // End types 0, 1 and 2 are reported; 3 and 4 are only removed.
        override fun shouldRepeat(): Boolean {
            if (finished) {

                logDebug("PageLoadingDetector") {
                    "Finish detecting, report pageLoading data: $currentPageInfo"
                }
                // end types 3 and 4 are not reported
                if (currentPageInfo.detectionEndType != 3 &&
                    currentPageInfo.detectionEndType != 4
                    ) {
                    PageMonitorTMSReporter.reportPageLaunch(
                        currentPageInfo.pageId,
                        currentPageInfo
                    )
                }
                // Removal by activity hash code happens whether or not the info was reported.
                PageLoadingTask.pageInfos.remove(currentPageInfo.activityHashCode)
            }
            return !finished
        }

        // Every repeat waits the same config-wide interval.
        override fun nextInterval(): Long {
            return detectInterval
        }

        override fun runImmediately(): Boolean {
            return false
        }
    }

    /**
     * Splits the band from 20% to 90% of the bitmap's height into a grid and runs Palette on each
     * cell. For a cell, the main ratio is the dominant swatch's population divided by the sum of
     * all swatch populations; for example, 900 of 1000 gives 0.9.
     */
    fun calculateColorRatio(
        bitmap: Bitmap,
        widthSegmentCount: Int,
        heightSegmentCount: Int,
    ): MutableList<SingleColorRatio> {

        val list = mutableListOf<SingleColorRatio>()

        // 统计页面的 20%-90% 高度范围内数据
        val normalRateStartY = bitmap.height * 2 / 10
        val normalRateEndY = bitmap.height * 9 / 10

        // Filters are cleared, so near-white and near-black colors are counted too; up to 1024
        // colors are allowed per region.
        val builder: Palette.Builder =
            Palette.from(bitmap).maximumColorCount(1024).clearFilters()

        // Integer division drops leftover pixels. For example, a 1400-pixel band in 3 rows gives
        // cells of 466 pixels, leaving 2 rows unmeasured.
        val width = bitmap.width / widthSegmentCount
        val height = (normalRateEndY - normalRateStartY) / heightSegmentCount

        for (rowIndex in 0 until heightSegmentCount) {
            for (colIndex in 0 until widthSegmentCount) {
                val startTime = SystemClock.uptimeMillis()

                // The same builder is reused; setRegion replaces the previous cell's region before
                // each generate().
                val palette = builder.setRegion(
                    width * colIndex,
                    (rowIndex * height) + normalRateStartY,
                    width * colIndex + width,
                    (rowIndex * height) + normalRateStartY + height
                ).generate()

                val dominantSwatch = palette.dominantSwatch

                val dominantPopulation = dominantSwatch?.population?.toDouble() ?: 0.0
                var totalPopulation = 0.0
                palette.swatches.forEach {
                    totalPopulation += it.population
                }
                val mainColorRatio = dominantPopulation / totalPopulation
                val colorCount = palette.swatches.size
                logDebug("PageLoadingDetector") {
                    "calculateColorRatio() >>> width = $width, height = $height, " +
                            "rowIndex = $rowIndex, colIndex = $colIndex, " +
                            "main_ratio=$mainColorRatio, dominant=$dominantPopulation, total=$totalPopulation"
                }

                // Each entry records how long its Palette run took in uptime milliseconds, plus
                // its ratio, swatch count and cell size.
                list.add(
                    SingleColorRatio(
                        SystemClock.uptimeMillis() - startTime,
                        mainColorRatio,
                        colorCount,
                        width,
                        height
                    )
                )
            }
        }

        return list
    }

    private fun parseScreenBitmapAsync(
        bitmap: Bitmap?,
        callback: (CyneZaResult) -> Unit,
        screenshotTimeMs: Long,
        param: CyneZaParam
    ) {
        // A missing bitmap is reported as a blank result with hasError set, which the runnable
        // turns into end type 4.
        if (bitmap == null) {
            callback(
                CyneZaResult(
                    isBlank = true,
                    mainColorRatio = 0.0,
                    colorCount = 0,
                    screenshotTimeMs = screenshotTimeMs,
                    bitmapBase64 = "",
                    hasError = true
                )
            )
            logInfo("PageLoadingDetector") {
                "parseScreenBitmapAsync() >>> bitmap is null."
            }
            return
        }
        logDebug("PageLoadingDetector") {
            "parseScreenBitmapAsync() >>> bitmap size: ${bitmap.byteCount / 1024.0F}KB"
        }
        lastBitmap = bitmap
        // A 1x1 grid yields exactly one entry, so list[0] is the whole band.
        val widthSegmentCount = 1
        val heightSegmentCount = 1
        val list = calculateColorRatio(bitmap, widthSegmentCount, heightSegmentCount)
        val normal = list[0]

        processByOldAlgo(
            list,
            callback,
            screenshotTimeMs,
            normal.mainColorRatio,
            param,
            normal.colorCount
        )

    }

    /**
     * Runs the capture for the activity still held by the parameter. The bitmap analysis itself is
     * launched on the main thread.
     */
    @WorkerThread
    private fun parseScreenshotAsync(
        param: CyneZaParam,
        callback: (CyneZaResult) -> Unit
    ) {
        val activity = param.activityRef.get()
        if (activity != null) {
            ScreenUtils(82944.0).getScreenShot(activity) { bitmap, screenshotTimeMs ->
                launchOnMain {
                    parseScreenBitmapAsync(bitmap, callback, screenshotTimeMs, param)
                }
            }
        } else {
            // Without an activity, the callback gets an error result synchronously, timestamped
            // with wall-clock time.
            callback(
                CyneZaResult(
                    isBlank = true,
                    mainColorRatio = 0.0,
                    colorCount = 0,
                    screenshotTimeMs = System.currentTimeMillis(),
                    bitmapBase64 = "",
                    hasError = true
                )
            )
            logVerbose("PageLoadingDetector") {
                "Activity is null"
            }
        }
    }

    private fun processByOldAlgo(
        wholeColorRatio: MutableList<SingleColorRatio>,
        callback: (CyneZaResult) -> Unit,
        screenshotTimeMs: Long,
        mainColorRatio: Double,
        param: CyneZaParam,
        swatchCount: Int
    ) {

        // An empty list becomes an error result with no colors.
        if (wholeColorRatio.isEmpty()) {
            logInfo("PageLoadingDetector") {
                "processByOldAlgo() >>> calculateWholeColorRatio failed"
            }
            callback.invoke(
                CyneZaResult(
                    isBlank = true,
                    mainColorRatio = 0.0,
                    colorCount = 0,
                    screenshotTimeMs = screenshotTimeMs,
                    bitmapBase64 = "",
                    hasError = true
                ))

        } else {
            logDebug("PageLoadingDetector") {
                "processByOldAlgo() >>> oldDetectMethod calculateWholeColorRatio success"
            }
            // Blank means one color dominates. With a threshold of 0.9, a ratio of 0.95 is blank
            // and 0.6 is not.
            val result = CyneZaResult(
                mainColorRatio >= param.mainColorRateThreshold,
                mainColorRatio,
                swatchCount,
                screenshotTimeMs,
                "",
                false
            )
            callback.invoke(result)
        }
    }

    /**
     * A destroyed or finishing activity counts as gone.
     */
    private fun isActivityGone(activity: Activity): Boolean {
        return activity.isDestroyed || activity.isFinishing
    }

    /**
     * Only sets the flag; a callback already in flight returns early, and the next shouldRepeat
     * reports and stops the loop.
     */
    fun stopDetecting() {
        detectRunnable.stop()
    }

    /**
     * Starts or repeats the detection loop from the main thread; timing between runs follows
     * nextInterval and runImmediately.
     */
    fun tryDetectPageLoading() {
        launchOnMain {
            detectRunnable.runOrRepeat()
        }
    }

}
