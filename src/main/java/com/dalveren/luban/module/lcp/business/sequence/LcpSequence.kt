/*
 * Tracks how much of an activity's screen is covered by rendered views, recording it as a
 * time-ordered list of moments measured from lcpStartTime. onPageReady and the self-rescheduling
 * delayed runnable call createComputeTask. That call passes the shouldCompute throttle and
 * traverses the view tree with a set of collectors. The callback then runs on a worker thread,
 * where LcpAreaRateCalculator turns the records into an area rate that recordMoment stores under
 * the instance lock. A second path feeds a lazily created ViewFeatureInfo, which
 * consumeViewFeature hands out once. The sequence stops on stopSequence, on a time limit or on a
 * size limit, and fillLcpInfo stops it and serializes it.
 */
package com.dalveren.luban.module.lcp.business.sequence

import android.app.Activity
import android.os.SystemClock
import androidx.annotation.AnyThread
import androidx.annotation.GuardedBy
import androidx.annotation.MainThread
import androidx.annotation.WorkerThread
import appstate.AppContextHolder
import com.dalveren.luban.base.logger.LLog
import com.dalveren.luban.module.lcp.business.LcpScreenShot
import com.dalveren.luban.module.lcp.data.LcpInfo
import com.dalveren.luban.module.lcp.data.LcpStopReason
import com.dalveren.luban.module.lcp.data.ViewType
import app.dispatch2.LuBanDispatchers
import app.dispatch2.SafeGlobalScope
import app.json2.JsonHelper2
import kotlinx.coroutines.launch
import com.dalveren.android.foody.kit.common.LazyFactory
import app.lcp3.ViewFeatureInfo
import app.lcp.sequence.ImageViewCollector
import app.lcp.sequence.LcpMoment
import app.lcp.sequence.MomentSequence
import app.lcp.sequence.ScreenAreas
import app.lcp.sequence.SequenceConfig
import app.lcp.sequence.SurfaceViewCollector
import app.lcp.sequence.TextViewCollector
import app.lcp.sequence.ViewCollector
import app.lcp.sequence.ViewRenderRecord
import app.lcp.sequence.WebViewCollector
import app.albedor.PageTrackingInitializer
import kotlin.math.abs

private const val TAG = "LcpSequence"
private const val TAG_FULLY_RENDER = "LCPRender"
private const val AREA_RATE_THRESHOLD = 0.15

class LcpSequence(private val activity: Activity, private val lcpStartTime: Long, private val pageId: String?) {
    companion object

    /**
     * Set from the main thread, from worker threads and from any caller of stopSequence; once
     * true, only forced computes still run.
     */
    @Volatile
    private var sequenceStopped = false
    @Volatile
    private var lastCheckTime = 0L
    @Volatile
    private var firstMomentTime = 0L
    /**
     * Guards onPageReady so the delayed-compute chain is started at most once per instance.
     */
    private var delayedComputeScheduled = false

    private val computeIntervalMillis = LcpSequenceConfig.getCheckIntervalMs()
    private val timeBucketMillis = LcpSequenceConfig.getPollIntervalMs()
    private val maxSequenceSize = LcpSequenceConfig.getSampleRate()
    private val delayMillis = LcpSequenceConfig.getMaxWaitMs()
    /**
     * Total time budget after lcpStartTime; for example, 500 ms times 20 gives 10000 ms, after
     * which shouldCompute stops the sequence.
     */
    private val maxLimitTime = delayMillis * maxSequenceSize
    private val collectAnimations = LcpSequenceConfig.isViewAreaCollectEnabled()
    private val collectScrolls = LcpSequenceConfig.isImageCollectEnabled()
    private val collectImages = LcpSequenceConfig.isDebugEnabled()
    private val screenshotMinTime = LcpSequenceConfig.getTimeoutMillis()
    /**
     * Cleared before the one screenshot is launched, so a page gets at most one screenshot.
     */
    private var needScreenshot = LcpSequenceConfig.isScreenShotPage(pageId
        ?: PageTrackingInitializer.getPageProvider().getPageIdFor(activity))
    private val dedupeByArea = LcpSequenceConfig.isAccuracyEnabled()
    private val enableSampling = LcpSequenceConfig.isLcpEnabled()

    /**
     * Cleared by consumeViewFeature; after that, the fully-render path in onViewAreasCollected and
     * recordPageFeature does nothing.
     */
    @Volatile private var needViewFeatureReport =
        LcpSequenceConfig.isFullyRenderPage(pageId
            ?: PageTrackingInitializer.getPageProvider().getPageIdFor(activity))
    private val viewStartTime =
        LcpSequenceConfig.getFullyRenderTimeout(pageId
            ?: PageTrackingInitializer.getPageProvider().getPageIdFor(activity))

    /**
     * If this starts false, shouldCompute, stopSequence, onPageReady and scheduleDelayedCompute
     * are all no-ops.
     */
    @Volatile private var started = LcpSequenceConfig.isSampled()
    @Volatile private var delayedComputeEnabled = LcpSequenceConfig.isCacheEnabled()
    private val activityName = activity.componentName.toShortString()
    private val page by lazy {
        pageId ?: PageTrackingInitializer.getPageProvider().getPageIdFor(activity)
    }

    /**
     * Read and written only inside synchronized methods: snapshotSequence, recordMoment and
     * serializeSequence, which calls logSequence.
     */
    @GuardedBy("this") private val moments = ArrayList<LcpMoment>()
    private var screenshotImage = ""
    /**
     * Null when the constructor throws, which is why every use goes through a safe call.
     */
    private val viewFeature by LazyFactory.create {
        try {
            ViewFeatureInfo(viewStartTime)
        } catch (e: Throwable) {
            null
        }
    }
    /**
     * Stays REPORT unless the time limit or the size limit stops the sequence, and it is copied
     * into the view feature on consume.
     */
    private var stopReason = LcpStopReason.REPORT

    /**
     * Gate for createComputeTask: a force still runs after a stop but not when sampling is off,
     * and the first call always passes without a limit check.
     */
    @MainThread
    private fun shouldCompute(isForce: Boolean): Boolean {
        if (!started) {
            return false
        }
        if (isForce) {
            return true
        }
        if (sequenceStopped) {
            return false
        }
        val curTime = SystemClock.uptimeMillis()
        if (lastCheckTime == 0L) {
            lastCheckTime = curTime
            return true
        }
        val interval = curTime - lastCheckTime
        // The time limit is checked before the interval, so a call past the budget stops the
        // sequence even when the interval has elapsed.
        if (curTime - lcpStartTime > maxLimitTime) {
            sequenceStopped = true
            stopReason = LcpStopReason.LIMIT_TIME
            return false
        }
        // For example, with a 300 ms interval, calls 200 ms and 350 ms after the last accepted one
        // yield false and then true.
        if (interval > computeIntervalMillis) {
            lastCheckTime = curTime
            return true
        }
        return false
    }

    /**
     * One-shot hand-off: the first call stamps the stop reason into viewArea and returns the
     * feature (null if it failed to build), and every later call returns null.
     */
    @AnyThread
    fun consumeViewFeature(): ViewFeatureInfo? {
        if (needViewFeatureReport) {
            needViewFeatureReport = false
            viewFeature?.viewArea = stopReason.value
            return viewFeature
        }
        return null
    }

    /**
     * Stops the sequence before serializing, so no further non-forced moments are recorded after
     * the report.
     */
    @WorkerThread
    fun fillLcpInfo(outInfo: LcpInfo) {
        stopSequence()
        outInfo.lcpSequenceInfo = serializeSequence()
        outInfo.screenshotImageString = screenshotImage
    }

    /**
     * 停掉后会导致逻辑收敛，不再进行逻辑的处理
     */
    @AnyThread
    fun stopSequence() {
        if (!started) {
            return
        }
        sequenceStopped = true
    }

    /**
     * 返回第一个与最终面积、下一时刻面积相差均小于阈值的时刻及其下标
     */
    fun findSequenceLcp(sequence: List<LcpMoment>): Pair<Int, LcpMoment>? {
        // An empty list or a non-positive final rate means there is no stable moment to report.
        if (sequence.size < 1) {
            return null
        }
        val lcpAreaRate = sequence.last().areaRateInternal
        if (lcpAreaRate <= 0) {
            return null
        }
        // The last element is never a candidate because each candidate needs a successor, so a
        // one-element list yields null. For example, with rates [10, 50, 95, 100, 100] and a final
        // rate of 100: index 0 gives 9.0, index 1 gives 1.0, and index 2 gives 5/95≈0.053 with its
        // next at 0.053, so (2, moment) is returned.
        for (i in 0 until sequence.size - 1) {
            val areaRate = sequence[i].areaRateInternal
            // Moments with a rate below 2 are skipped as candidates, and the relative differences
            // below are divided by the candidate's rate.
            if (areaRate < 2) {
                continue
            }
            val areaRateDiff = abs(lcpAreaRate - areaRate).toDouble() / abs(areaRate)
            if (areaRateDiff < AREA_RATE_THRESHOLD) {
                val nextAreaRate = sequence[i + 1].areaRateInternal
                if (nextAreaRate <= 0) {
                    continue
                }
                val nextAreaRateDiff = abs(nextAreaRate - areaRate).toDouble() / abs(areaRate)
                if (nextAreaRateDiff < AREA_RATE_THRESHOLD) {
                    return Pair(i, sequence[i])
                }
            }
        }
        return null
    }

    /**
     * Returns null when shouldCompute rejects the call; otherwise it returns what
     * ViewTreeTraversal.collectViewAreas returns for this activity, and its callback records the
     * result.
     */
    @MainThread
    fun createComputeTask(isForce: Boolean = false): (() -> Unit)? {
        if (!shouldCompute(isForce)) {
            return null
        }
        if (isForce) {
            LLog.debug(TAG, "Force Computing LCP for Page[$page]-Activity[$activityName]...")
        } else {
            LLog.debug(TAG, "Computing LCP for Page[$page]-Activity[$activityName]...")
        }
        // ImageViewCollector is always used, and each other collector is added only when its
        // config flag is on; the same list fills moments and features.
        val collectors = ArrayList<ViewCollector>()
        collectors.add(ImageViewCollector())
        if (collectAnimations) collectors.add(TextViewCollector())
        if (collectScrolls) collectors.add(SurfaceViewCollector())
        if (collectImages) collectors.add(WebViewCollector())
        return ViewTreeTraversal(collectors, enableSampling).collectViewAreas(
            activity,
            isForce,
        ) { viewAreas, finishTime ->
            onViewAreasCollected(viewAreas, collectors, finishTime, isForce)
        }
    }

    /**
     * Area rate recording always runs, while the fully-render update runs only for non-forced
     * computes while a feature report is still pending; runCatching keeps its failures from
     * propagating.
     */
    @WorkerThread
    private fun onViewAreasCollected(
        viewAreas: List<ViewRenderRecord>,
        collectors: List<ViewCollector>,
        finishTime: Long,
        isForce: Boolean,
    ) {
        val areaRateCalculator = LcpAreaRateCalculator()
        areaRateCalculator.calculateViewAreaRate(viewAreas, isForce) { rate, screenAreas ->
            recordAreaRate(rate, collectors, finishTime, isForce, screenAreas)
        }
        runCatching {
            if (!isForce && needViewFeatureReport) {
                areaRateCalculator.calculateFullyRender(viewAreas) { updateReason, areaRateInternalMap ->
                    updateViewFeature(collectors, finishTime, updateReason, areaRateInternalMap)
                }
            }
        }
    }

    /**
     * Returns whether the sequence is still active; the delayed chain starts only on the first
     * active call with delayed compute enabled.
     */
    @MainThread
    fun onPageReady(): Boolean {
        if (started && !sequenceStopped) {
            createComputeTask()
            // 打开定时器任务
            if (delayedComputeEnabled && !delayedComputeScheduled) {
                delayedComputeScheduled = true
                scheduleDelayedCompute()
            }
            return true
        }
        return false
    }

    /**
     * Copies the list under the lock. The LCP index is filled in only once the sequence has
     * stopped, with -1 when no stable moment exists.
     */
    @Synchronized
    fun snapshotSequence(): MomentSequence {
        val copyOfSequence = ArrayList(moments)
        return if (sequenceStopped) {
            MomentSequence(copyOfSequence, lcpStartTime, findSequenceLcp(copyOfSequence)?.first ?: -1)
        } else {
            MomentSequence(copyOfSequence, lcpStartTime)
        }
    }

    /**
     * Converts the absolute finish time to time since lcpStartTime, and lets every collector add
     * its data before storing the moment.
     */
    @WorkerThread
    private fun recordAreaRate(
        areaRate: Int,
        collectors: List<ViewCollector>,
        finishTime: Long,
        isForce: Boolean,
        debugInfo: ScreenAreas?,
    ) {
        val moment = LcpMoment(areaRate, finishTime - lcpStartTime, debugInfo)
        collectors.forEach { it.fillMoment(moment) }
        // Record the moment of LCP
        recordMoment(moment, isForce)
    }

    /**
     * Synchronized, so concurrent worker callbacks append in a consistent order; the first moment
     * is always kept as is.
     */
    @WorkerThread
    @Synchronized
    private fun recordMoment(moment: LcpMoment, isForce: Boolean) {
        if (firstMomentTime == 0L) {
            firstMomentTime = moment.relativeTime
        }
        if (moments.isEmpty()) {
            moments.add(moment)
            LLog.info(TAG, "Record LCP: $moment")
        } else {
            val relateTime = moment.relativeTime
            // A screenshot is taken only after the minimum time, when the moment's rate is
            // non-positive and no image exists yet; the Base64 result is stored asynchronously on
            // IO.
            if (needScreenshot &&
                relateTime > screenshotMinTime &&
                moment.areaRateInternal <= 0 &&
                screenshotImage.isBlank()
            ) {
                // 截图 当且仅当全屏无变化，且时间超过截图最小时间，且图片未被截取到
                needScreenshot = false
                SafeGlobalScope.launch(LuBanDispatchers.io) {
                    screenshotImage = LcpScreenShot().createScreenShotBase64(activity)
                    LLog.info(TAG, "Attached ScreenShot, Page[$page], Size: ${screenshotImage.length / 1000}KB")
                }
            }

            // With area dedupe, a non-forced moment whose rate equals the last one is dropped, but
            // forced moments are always kept.
            if (dedupeByArea) {
                if (!isForce && moment.areaRateInternal == moments.last().areaRateInternal) {
                    return
                }
            } else {
                // Otherwise, moments in the same time bucket replace the previous one: with 100 ms
                // buckets, 230 and 280 both map to bucket 2, so 280 replaces 230.
                if (relateTime / timeBucketMillis == moments.last().relativeTime / timeBucketMillis) {
                    moments.removeAt(moments.size - 1)
                }
            }

            // Check the sequence size
            if (!isForce && moments.size >= maxSequenceSize) {
                // At the size cap, a non-forced moment replaces the last entry instead of growing
                // the list, and the sequence is then marked stopped; for example, with a cap of 20
                // the list stays at 20.
                moments.removeAt(moments.size - 1)
                sequenceStopped = true
                stopReason = LcpStopReason.EXCEED_SEQUENCE_SIZE
            }
            moments.add(moment)
            LLog.info(TAG, "Record LCP: $moment")
        }
    }

    /**
     * A change in update reasons takes priority; area rates are compared only when the reason
     * check fails or no reasons were given.
     */
    @WorkerThread
    private fun updateViewFeature(
        collectors: List<ViewCollector>,
        finishTime: Long,
        updateReason: Map<ViewType, Int>?,
        areaRates: Map<ViewType, Double>?,
    ) {
        if (updateReason != null &&
            viewFeature?.hasReasonChanged(updateReason) == true
        ) {
            if (LLog.isDebugEnabled()) {
                LLog.debug(TAG_FULLY_RENDER, "update view feature, and there is an update reason")
            }
            recordPageFeature(collectors, finishTime, updateReason, areaRates)
        } else if (areaRates != null &&
            viewFeature?.hasAreaChanged(areaRates) == true
        ) {
            if (LLog.isDebugEnabled()) {
                LLog.debug(TAG_FULLY_RENDER, "update view feature, and a change in area rate")
            }
            recordPageFeature(collectors, finishTime, updateReason, areaRates)
        }
    }

    @WorkerThread
    private fun recordPageFeature(
        collectors: List<ViewCollector>,
        finishTime: Long,
        updateReason: Map<ViewType, Int>?,
        areaRates: Map<ViewType, Double>?,
    ) {
        // Checked again here because consumeViewFeature can clear the flag from another thread,
        // after which the handed-out feature is left unchanged.
        if (needViewFeatureReport) {
            viewFeature?.time = finishTime - lcpStartTime
            viewFeature?.updateReason(updateReason)
            viewFeature?.updateAreaRates(areaRates)
            collectors.forEach { it.applyFeature(viewFeature) }
            if (LLog.isDebugEnabled()) {
                LLog.debug(TAG_FULLY_RENDER, "record page[$page]: $viewFeature")
            }
        }
    }

    @WorkerThread
    @Synchronized
    fun serializeSequence(): String {
        // This local shadows the field, and its sequence is set to the live moments list, which
        // the synchronized method keeps stable while it is serialized.
        val moments = SequenceConfig()
        moments.sequence = this@LcpSequence.moments
        moments.interval = timeBucketMillis
        moments.enabled = started
        moments.firstRenderTime = firstMomentTime
        moments.overlap = LcpSequenceConfig.isLcpReportEnabled()
        // A null JSON result becomes an empty string, so fillLcpInfo always receives a non-null
        // value.
        val json = JsonHelper2.toJson(moments) ?: ""
        LLog.printJson(TAG, json, "LCP Sequence:")
        // The stable-moment summary is logged only in the default environment.
        if (AppContextHolder.isDefaultEnv) {
            logSequence(moments)
        }
        return json
    }

    private fun logSequence(lcpdata: SequenceConfig) {
        val sequenceLcp = findSequenceLcp(lcpdata.sequence)
        LLog.info("${TAG}_$page",
            "sequenceIndex ${sequenceLcp?.first}," +
            "  lcpTime ${sequenceLcp?.second?.relativeTime}, " +
            "areaRate ${sequenceLcp?.second?.areaRateInternal}",
        )
    }

    /**
     * Each run requests a compute task and then reschedules itself after delayMillis, until
     * sampling is off, delayed compute is disabled or the sequence has stopped.
     */
    private fun scheduleDelayedCompute() {
        if (!started || !delayedComputeEnabled || sequenceStopped) {
            return
        }
        val runnable = Runnable {
            createComputeTask()
            scheduleDelayedCompute()
        }
        // The decor view's handler can be null when the view is not attached, and runCatching
        // swallows the resulting exception, which ends the chain.
        runCatching {
            // 延迟delayMillis 之后再执行 普通计算
            activity.window.decorView.handler.postDelayed(runnable, delayMillis)
        }
    }
}
