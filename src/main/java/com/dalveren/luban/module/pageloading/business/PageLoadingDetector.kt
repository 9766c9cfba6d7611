/*
 * Checks whether a page is still blank by repeatedly capturing a screenshot of an Activity,
 * measuring how much of it one dominant color covers, and writing the outcome into a
 * PageLoadingInfo. tryDetectPageLoading starts a repeating task on the IO dispatcher. Each run
 * captures through ScreenUtils, analyzes the bitmap on a separately launched IO coroutine, and
 * hands the result to onDetectResult under pageLoadingLock. The finish flag and the lock are the
 * state shared between that result callback and shouldRepeat. Once finish is set, shouldRepeat
 * computes durations, reports pageInfo and removes it from PageLoadingTask2.infoMap.
 */
package com.dalveren.luban.module.pageloading.business

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Matrix
import android.os.SystemClock
import android.util.Base64
import androidx.annotation.WorkerThread
import androidx.palette.graphics.Palette
import app.config4.MonitorConfig
import app.dispatch2.LuBanDispatchers
import app.dispatch2.RepeatPolicy
import app.dispatch2.SafeGlobalScope
import app.dispatch2.SuspendTask
import app.albedor.PageTrackingInitializer
import apm.config.ApmSwitches
import com.google.gson.Gson
import com.dalveren.luban.base.logger.LLog
import com.dalveren.luban.common.debugwindow.DebugView
import com.dalveren.luban.common.utils.screen.ScreenUtils
import com.dalveren.luban.module.pageloading.data.PageLoadingInfo
import com.dalveren.luban.threads.runOrRepeat
import com.dalveren.android.foody.kit.common.LazyFactory
import pageloading.PageLoadingState
import pageloading.PageLoadingTask2
import pageloading.RnErrorMsgCollector
import sampling.TaskSampler
import screen.detect.CyneZaCallback
import screen.detect.CyneZaParam
import screen.detect.SingleColorRatio
import java.io.ByteArrayOutputStream
import java.lang.ref.WeakReference
import java.nio.charset.Charset
import java.util.concurrent.locks.Lock
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock
import kotlinx.coroutines.launch

private const val TAG = "PAGE_LOADING_PageLoadingDetector"

internal class PageLoadingDetector(
    private val activityRef : WeakReference<Activity>,
    currentPageInfo: PageLoadingInfo
) {
    /**
     * The caller's object is mutated in place: every attempt writes its ratios, times and end type
     * here, and the final report sends this same instance.
     */
    private val pageInfo = currentPageInfo

    /**
     * Guards pageInfo between the result callback, which runs on a launched IO coroutine, and the
     * reporting block in shouldRepeat, so a report never sees a half-written attempt.
     */
    val pageLoadingLock: Lock by LazyFactory.create {
        ReentrantLock()
    }

    /**
     * Bundles the weak Activity reference with the thresholds and segment counts that
     * detectWithBitmap reads.
     */
    val detectParam: CyneZaParam by LazyFactory.create {
        CyneZaParam(
            activityRef,
            pageInfo.mainColorThreshold,
            PageLoadingInfo.isNewDetectMethod,
            pageInfo.widthSegCount,
            pageInfo.heightSegCount,
            pageInfo.miniValidCount
        )
    }

    //循环检测runnable
    private val detectRunnable = object : RepeatPolicy, SuspendTask{
        // Written by the result callback on an IO coroutine and by markFinished, and read by
        // shouldRepeat on the repeat loop's thread, so writes must be visible across threads.
        @Volatile
        private var finish = false

        // Only starts a capture; the analysis runs on another coroutine that is not awaited, so
        // shouldRepeat for this round can run before its result arrives.
        override suspend fun run() {
            parseScreenshotAsync(detectParam) { result ->
                try {
                    pageLoadingLock.lock()
                    onDetectResult(result)
                } catch (e: Throwable) {
                    LLog.error(TAG, e, "parseScreenshotAsync failed ")
                } finally {
                    pageLoadingLock.unlock()
                }
            }
        }

        fun markFinished() {
            finish = true
        }

        private fun onDetectResult(result: CyneZaCallback) {
            // 已经判断加载完成
            if (finish) {
                return
            }

            // A collected Activity, or a page whose screenshot is not sampled, ends the loop
            // without recording anything.
            val activity = activityRef.get()
            if (activity == null || !pageInfo.screenshotIsSampled) {
                finish = true
                return
            }
            val hashCode = activity.hashCode()
            // 防止Activity不可见的时候还在检测
            if (hashCode != PageTrackingInitializer.getPageProvider().getTopActivityHash()) {
                LLog.debug(
                    TAG,
                    "activity is not shown to user so break loop, current activity is ${PageTrackingInitializer.getPageProvider().getPageId()}"
                )
                finish = true
                return
            }

            // With maxTryCount 3, three blank results are recorded (count 1, 2, 3) and the loop
            // continues. The fourth result lands in the else branch, which keeps the last end type
            // and finishes.
            if (pageInfo.tryDetectCount < pageInfo.maxTryCount && !activity.isFinishing) {
                pageInfo.tryDetectCount++
                pageInfo.mainColorRatio = result.mainColorRatio
                pageInfo.numberOfColors = result.swatchCount.toDouble()
                if(PageLoadingInfo.isNewDetectMethod) {
                    pageInfo.detectionData = result.detectData
                }
                pageInfo.bizEndTime = result.detectTime
                // 检测到非空白页面, 结束循环
                if (!result.isBlank) {
                    // End types: 1 not blank, 2 blank, 0 capture or analysis error, 4 Activity
                    // finishing; shouldRepeat later adds 100 when the new method is on.
                    pageInfo.detectionEndType = 1
                    LLog.debug(TAG, "Screenshot not blank! and break the loop: ${pageInfo.tryDetectCount}")
                    finish = true
                } else {
                    LLog.debug(TAG, "Screenshot blank! and continue the loop: ${pageInfo.tryDetectCount}")
                    // 截图失败, 不统计为空白
                    if (result.hasError) {
                        pageInfo.detectionEndType = 0
                    } else {
                        pageInfo.detectionEndType = 2
                    }
                }
            } else {
                pageInfo.bizEndTime = result.detectTime
                // 此时认为Activity被销毁
                if (activity.isFinishing) {
                    pageInfo.detectionEndType = 4
                }
                // Without config the rate is 0. Only pages listed in blankPageList get their
                // latest screenshot encoded, and a null screenshot yields an empty string.
                if (TaskSampler.sampleByPercent(PageLoadingInfo.ccmsConfig?.blankPageSampleRate?: 0)) {
                    val blankPageList = PageLoadingInfo.ccmsConfig?.blankPageList
                    if (!blankPageList.isNullOrEmpty() && blankPageList.contains(pageInfo.pageId)) {
                        pageInfo.originalImage = compressBitmapToBase64(screenshot)
                    }
                }

                finish = true
            }
        }

        // Also reached after finishDetection sets the flag. The report then goes out with whatever
        // the last recorded attempt left in pageInfo, possibly nothing.
        override fun shouldRepeat(): Boolean {
            if (finish) {
                pageLoadingLock.withLock {
                // 计算业务加载真正的耗时
                pageInfo.bizBizLoadTime =
                    if (pageInfo.bizEndTime > 0) (pageInfo.bizEndTime - pageInfo.techStartTime) else 0
                // 计算真正的业务耗时
                pageInfo.bizTechLoadTime = if (pageInfo.bizStartTime > 0) {
                    // Example: techEndTime 1500 and bizStartTime 1200 give 300; without a biz
                    // start, the span from techStartTime is used.
                    pageInfo.techEndTime - pageInfo.bizStartTime
                } else {
                    pageInfo.techEndTime - pageInfo.techStartTime
                }

                pageInfo.detectionEndType = adjustDetectType(pageInfo.detectionEndType)

                pageInfo.imageDetectionAlgorithm = if (PageLoadingInfo.isNewDetectMethod) 1 else 0

                // 收集rn元素错误信息
                pageInfo.rnError = RnErrorMsgCollector.drainRnMessages()

                PageLoadingState.reportPageLoading(pageInfo)

                PageLoadingTask2.infoMap.remove(pageInfo.hashCode)

                // Debug窗口
                try {
                    // Debug window errors are only printed, so they cannot stop shouldRepeat from
                    // returning.
                    if (ApmSwitches.isDebugWindowEnabled) {
                        DebugView.api?.saveCache("PAGELOADING", pageInfo)
                    }
                } catch (e: Throwable) {
                    e.printStackTrace()
                }
                }
            }
            return !finish
        }

        override fun nextInterval(): Long {
            // The remote config interval wins; otherwise the default from a fresh
            // MonitorConfig.PageMonitor is used.
            return PageLoadingInfo.ccmsConfig?.detectionTimeInterval
                ?: MonitorConfig.PageMonitor().detectionTimeInterval
        }

        override fun runImmediately(): Boolean = false
    }


    /**
     * Holds the latest capture taken by this detector.
     */
    @Volatile
    private var screenshot: Bitmap? = null




    /**
     * Scales the bitmap, encodes it as JPEG and then as Base64 without line breaks. It returns an
     * empty string for a null bitmap, on any exception, or when the text exceeds the size cap.
     */
    fun compressBitmapToBase64(bitmap: Bitmap?): String {
        if (bitmap == null) {
            return ""
        }

        var predefineBase64 = ""
        var output: ByteArrayOutputStream? = null
        try {
            LLog.verbose(TAG, "bitmap size: ${bitmap.byteCount / 1024f}KB")
            val scaleFactor = PageLoadingInfo.ccmsConfig?.compressSize ?: 0.5f
            val quality = PageLoadingInfo.ccmsConfig?.compressQuality?: 50
            val matrix = Matrix()
            matrix.setScale(scaleFactor, scaleFactor)
            // Example: a 720x1280 capture at the default 0.5 becomes 360x640 before JPEG at
            // quality 50.
            val scaleBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
            output = ByteArrayOutputStream()
            scaleBitmap.compress(Bitmap.CompressFormat.JPEG, quality, output)
            val finalImage = Base64.encodeToString(output.toByteArray(), Base64.NO_WRAP)
            predefineBase64 = finalImage

            LLog.verbose(TAG, "after compress bitmap size: ${scaleBitmap.byteCount / 1024f}KB")
            LLog.verbose(TAG, "to base64 size: ${finalImage.toByteArray(Charset.forName("utf-8")).size / 1024f}KB")

            // The cap applies to the Base64 text, so the JPEG itself must stay under about 76800
            // bytes, since Base64 grows data by 4/3.
            if (finalImage.toByteArray(Charset.forName("utf-8")).size > 100 * 1024) {
                predefineBase64 = ""
                LLog.warn(TAG, "the after compress size also too large")
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        } finally {
            try {
                output?.flush()
                output?.close()
            } catch (e: Throwable) {
                e.printStackTrace()
            }
        }
        return predefineBase64
    }



    /**
     * 计算多个子块的颜色占比
     * @param bitmap 截图内容
     * @param widthSegmentCount 横向分割的块数
     * @param heightSegmentCount 纵向分割的块数
     */
    fun calculateColorRatios(bitmap: Bitmap, widthSegmentCount: Int, heightSegmentCount: Int): List<SingleColorRatio> {
        val colorRatios = mutableListOf<SingleColorRatio>()
        // Only the band from 20% to 90% of the height is sampled. For height 1000, that is rows
        // 200 to 900, and two rows give segHeight 350.
        val top = (bitmap.height * 2) / 10
        val bottom = (bitmap.height * 9) / 10
        val paletteBuilder = Palette.from(bitmap)
            .maximumColorCount(1024)
            .clearFilters()

        // Both counts must be positive, or integer division throws. Remainders are dropped: width
        // 1001 split in two gives 500, leaving the last column of pixels unsampled.
        val segWidth = bitmap.width / widthSegmentCount
        val segHeight = (bottom - top) / heightSegmentCount

        for (rowIndex in 0 until heightSegmentCount) {
            for (colIndex in 0 until widthSegmentCount) {
                val beginTime = SystemClock.uptimeMillis()
                // One builder is reused, and setRegion moves it to each segment in row-major
                // order, so the list is ordered row by row.
                val palette = paletteBuilder.setRegion(
                    colIndex * segWidth,
                    top + rowIndex * segHeight,
                    colIndex * segWidth + segWidth,
                    top + rowIndex * segHeight + segHeight
                ).generate()
                val dominant = palette.dominantSwatch?.population?.toDouble() ?: 0.0
                val total = palette.swatches.sumOf { it.population.toDouble() }
                // Share of the segment's counted pixels in its most populous swatch. A region with
                // no swatches gives 0.0/0.0, which is NaN.
                val mainRatio = dominant / total
                val schemeCount = palette.swatches.size
                LLog.verbose(TAG, "calculateColorRatio: width = $segWidth, height = $segHeight, rowIndex = $rowIndex, colIndex = $colIndex, main_ratio=$mainRatio, dominant=$dominant, total=$total")
                colorRatios.add(
                    SingleColorRatio(
                        SystemClock.uptimeMillis() - beginTime,
                        mainRatio,
                        schemeCount,
                        segWidth, segHeight
                    )
                )
            }
        }
        return colorRatios
    }

    /**
     * 截图并通过回调返回bitmap
     */
    private suspend fun takeScreenshot(activity: Activity, callback: (Bitmap?, Long) -> Unit) {
        // Capture reports a possibly null bitmap and its capture time through the callback.
        ScreenUtils(screenLimit = 288 * 288.0).capture(activity, callback)
    }

    private suspend fun detectWithBitmap(
        bitmap: Bitmap?,
        callback: (CyneZaCallback) -> Unit,
        screenShotTime: Long,
        detectParam: CyneZaParam,
    ) {
        if (bitmap != null) {
            LLog.info(TAG, "bitmap size: ${bitmap.byteCount / (1024f * 1024f)}MB")
            // Kept so a later blank-page report can compress the most recent capture.
            screenshot = bitmap
            // With 1x1 segments the loops run exactly once, so this list always has one entry and
            // index 0 is present.
            val wholeColorRatio = calculateColorRatios(bitmap, 1, 1)
            val mainColorRatio = wholeColorRatio[0].mainColorRatio
            val colorCount = wholeColorRatio[0].colorCount
            if (!detectParam.isNewDetectMethod) {
                if (wholeColorRatio.isEmpty()) {
                    LLog.debug(TAG, "oldDetectMethod calculateWholeColorRatio failed")
                    callback(CyneZaCallback(true, 0.0, 0, screenShotTime, "", true))
                } else {
                    LLog.info(TAG, "oldDetectMethod calculateWholeColorRatio success")
                    callback(
                        CyneZaCallback(
                            mainColorRatio >= detectParam.mainColorRateThreshold,
                            mainColorRatio,
                            colorCount,
                            screenShotTime,
                            "", false
                        )
                    )
                }
            } else {
                val segColorRatio = calculateColorRatios(
                    bitmap,
                    detectParam.widthSegCount,
                    detectParam.heightSegCount
                )
                if (segColorRatio.isEmpty()) {
                    LLog.debug(TAG, "newDetectMethod calculateChildColorRatio failed")
                    callback(CyneZaCallback(true, 0.0, 0, screenShotTime, "", true))
                } else {
                    // Counts segments with enough color variety. Example: with 12 segments,
                    // threshold 0.8 and miniValidCount 3, two segments under 0.8 mean blank and
                    // five mean not blank. Ratio and color count still come from the whole-image
                    // pass.
                    val miniValidCount =
                        segColorRatio.count { it.mainColorRatio < detectParam.mainColorRateThreshold }
                    val result = mapOf("data" to segColorRatio)
                    val detectData = Gson().toJson(result)
                    callback(
                        CyneZaCallback(
                            miniValidCount < detectParam.miniValidCount,
                            mainColorRatio,
                            colorCount,
                            screenShotTime,
                            detectData, false
                        )
                    )
                }
            }
        } else {
            // A missing bitmap still reports a result, so the try count advances and the loop
            // cannot stall on capture failures.
            callback(CyneZaCallback(true, 0.0, 0, screenShotTime, "", true))
            LLog.debug(TAG, "Failed to get screenshot")
        }
    }


    @WorkerThread
    private suspend fun parseScreenshotAsync(
        detectParam: CyneZaParam,
        callback: (CyneZaCallback) -> Unit
    ) {
        // 检测到Activity空(可能被回收), 直接结束循环
        val activity = detectParam.activityRef.get()
        if (activity != null) {
            takeScreenshot(activity) { bitmap, screenShotTime ->
                // 在IO线程分析bitmap
                SafeGlobalScope.launch(LuBanDispatchers.io) {
                    detectWithBitmap(bitmap, callback, screenShotTime, detectParam)
                }
            }
        } else {
            callback(CyneZaCallback(true, 0.0, 0, System.currentTimeMillis(), "", true))
            LLog.warn(TAG, "Activity is null")
        }
    }

    private fun adjustDetectType(detectType: Int): Int {
        return if (PageLoadingInfo.isNewDetectMethod) {
            // Example: under the new method, blank type 2 is reported as 102.
            detectType + 100
        } else {
            detectType
        }
    }

    //结束页面检测任务
    fun finishDetection() {
        // Only sets the flag: results that arrive later are ignored, and reporting waits for the
        // next shouldRepeat check.
        detectRunnable.markFinished()
    }

    //开始页面加载时间检测任务
    fun tryDetectPageLoading() {
        // Each call launches a loop over the same detectRunnable, which shares one finish flag.
        SafeGlobalScope.launch(LuBanDispatchers.io) {
            detectRunnable.runOrRepeat()
        }
    }

}
