/*
 * Samples memory on a timer while the app is in the foreground and reports a snapshot of the
 * current page whenever the page, tab or foreground state changes, a sampling period ends, or the
 * system trims memory. run() waits a configured delay on singleScope, then starts the page record
 * and the ResettableTimer, whose onTick samples and onFinish reports. Lifecycle, tab and trim
 * callbacks do nothing until started is true. Entering the background schedules a timer stop ten
 * minutes later, and returning to the foreground cancels it.
 */
package com.dalveren.luban.module.memory.business

import app.lifecycle4.ActivityLifecycleListener
import android.app.Activity
import android.content.Context
import android.os.Looper
import app.callbacks.MemoryConfigCallbacks
import com.dalveren.luban.base.logger.LLog
import com.dalveren.luban.common.foreground.AppForegroundMgr
import com.dalveren.luban.module.memory.data.MemoryInfo
import com.dalveren.luban.module.task.TaskProperty
import com.dalveren.luban.threads.timer.ResettableTimer
import app.config4.MonitorConfig
import app.dispatch2.AsyncHandler
import app.dispatch2.LuBanDispatchers
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import com.dalveren.android.foody.kit.common.LazyFactory
import app.lifecycle.ActivityListener
import app.memory.MemoryReporter
import app.memory.endPageMemory
import app.memory.startPageMemory
import app.memory.updatePeekMemory
import app.albedor.PageInfoUpdater
import app.albedor.PageTrackingInitializer
import app.albedor.PageTrackingProvider
import app.task2.TaskBase
import timer.TimerCallback

@ExperimentalCoroutinesApi
internal class MemoryUsageTask(property: TaskProperty) : TaskBase(property),
    ActivityLifecycleListener,
    ActivityListener,
    MemoryConfigCallbacks, TimerCallback, PageInfoUpdater {

    private val mainHandler: AsyncHandler by lazy { AsyncHandler(Looper.getMainLooper()) }

    private val reportMemoryInfo: MemoryInfo by LazyFactory.lazyOf {
        MemoryInfo()
    }

    private val timer: ResettableTimer by LazyFactory.lazyOf {
        val millisInFuture = (property.config as MonitorConfig.MemoryUsageMonitor).reportInterval
        val countDownInterval = (property.config as MonitorConfig.MemoryUsageMonitor).sampleInterval
        // The tick count is the report interval divided by the sample interval, e.g. 60000 / 5000
        // gives 12 ticks per report period.
        val count = millisInFuture/countDownInterval
        LLog.info(TAG, "timer count is $count millisInFuture is $millisInFuture,  countDownInterval is $countDownInterval")
        ResettableTimer(
            count,
            countDownInterval,
            timerListener = this,
            scope = singleScope
        )
    }

    /**
     * Set by onActivityStopped2 and read by onActivityStopped and onActivityStarted2 to choose the
     * trigger type of a report.
     */
    private var inBackground = false

    /**
     * Written inside a singleScope coroutine and read from lifecycle callbacks, so the write must
     * be visible across threads.
     */
    @Volatile
    private var started = false

    /**
     * Kept as one Runnable instance so that removeCallbacks in onActivityStarted2 matches the one
     * posted in onActivityStopped2.
     */
    private val cancelTimerJob: Runnable by LazyFactory.lazyOf {
        Runnable {
            singleScope.launch {
                LLog.info(TAG, "stop background record")
                timer.stop()
            }
        }
    }

    private val singleScope by LazyFactory.lazyOf {
        CoroutineScope(LuBanDispatchers.single)
    }

    /**
     * Defaults to true, so run() skips unless onStart saw the app in the foreground.
     */
    private var startFromBackground: Boolean = true

    override suspend fun onStart() {
        // A null foreground state counts as background, because only an explicit true passes.
        startFromBackground = AppForegroundMgr.isForeground != true
        LLog.info(TAG, "beforeRun: is App in foreground, ${AppForegroundMgr.isForeground}")
    }

    override suspend fun run() {
        if (startFromBackground) {
            LLog.info(TAG, " start task from background, skip")
            return
        }
        MemoryReporter.setEnabled(property.isToggleOn)
        MemoryReporter.setThreshold(calculatePriority())
        LLog.info(TAG, "memory report run: $property")
        singleScope.launch {
            val startRecordDelay =
                (property.config as MonitorConfig.MemoryUsageMonitor).startRecordDelay
            // started turns true only after this delay, so callbacks that arrive during the delay
            // are ignored.
            delay(startRecordDelay)
            reportMemoryInfo.startPageMemory()
            timer.start()
            started = true
        }
    }

    override fun onTick(curTick: Long, sumTick: Long) {
        LLog.info(TAG, "onTick: cur:$curTick, sum: $sumTick")
        reportMemoryInfo.updatePeekMemory()
        // Counts ticks spent on the current page id: an absent key is treated as 0, so the first
        // tick stores 1.
        reportMemoryInfo.pageIdCountMap[PageTrackingInitializer.getPageProvider().getPageId()] =
            (reportMemoryInfo.pageIdCountMap[PageTrackingInitializer.getPageProvider().getPageId()] ?: 0) + 1
    }

    override fun onFinish() {
        LLog.info(TAG, "onFinish")
        // Reports with the NORMAL trigger when the timer's tick count runs out; report() then
        // resets the timer.
        report(TriggerType.NORMAL.ordinal)
    }

    override fun onTrimMemory(level: Int) {
        if (!started) {
            LLog.info(TAG, "task not started")
            return
        }
        singleScope.launch {
            LLog.info(TAG, "onTrimMemory, level:$level")
            // The warning level is set only for the copied snapshot and then put back to -1.
            // Unlike report(), this path does not reset the record or the timer.
            reportMemoryInfo.warningLevel = level;
            reportMemoryInfo.endPageMemory(TriggerType.LOW_MEMOEY_WARNING.ordinal)
            MemoryReporter.report(reportMemoryInfo.copy())
            reportMemoryInfo.warningLevel = -1
        }

    }

    override fun updatePageInfo(context: Context, pageTracking: PageTrackingProvider) {
        LLog.info(TAG, "onTabSwitch")
        if (!started) {
            LLog.info(TAG, "task not started")
            return
        }
        report(TriggerType.TAB_SWITCH.ordinal)
    }

    override fun onActivityStopped(activity: Activity) {
        if (!started) {
            LLog.info(TAG, "task not started")
            return
        }
        // The trigger choice is deferred to the posted message, so it reads inBackground as it
        // stands when the message runs.
        mainHandler.post {
            val type = if (inBackground) TriggerType.ENTER_BACKGROUND.ordinal else TriggerType.PAGE_SWITCH.ordinal
            report(type)
        }
    }

    override fun onActivityStarted2(activityName: String) {
        if (!started) {
            LLog.info(TAG, "task not started")
            return
        }
        if (inBackground) {
            LLog.debug(TAG, "back to foreground")
            // Reports before the flag is cleared, so this snapshot covers the time spent in the
            // background.
            report(TriggerType.ENTER_FOREGROUND.ordinal)
            inBackground = false
        } else {
            LLog.debug(TAG, "first enter foreground")
        }
        // Cancels any pending ten-minute stop that was scheduled when the app went to the
        // background.
        mainHandler.removeCallbacks(cancelTimerJob)
    }

    override fun onActivityStopped2(activityName: String) {
        LLog.info(TAG, "enter background")
        // stop sampling once the app has stayed in background for 10 minutes
        mainHandler.postDelayed(cancelTimerJob,600_000L)
        inBackground = true
    }

    private fun report(triggerType: Int) {
        singleScope.launch {
            reportMemoryInfo.endPageMemory(triggerType)
            // A copy is reported so that the reset below cannot change the object handed to
            // MemoryReporter.
            MemoryReporter.report(reportMemoryInfo.copy())
            reportMemoryInfo.reset()
            reportMemoryInfo.startPageMemory()
            // Resetting the timer makes the next report period count from this report.
            timer.reset()
        }
    }

    companion object {
        private const val TAG = "MEMORY_MemoryUsageTask"
    }
}
