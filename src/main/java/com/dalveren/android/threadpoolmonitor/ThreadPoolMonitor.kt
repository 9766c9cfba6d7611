/*
 * Watches a ThreadPoolExecutor from a coroutine that wakes every monitorIntervalMillis and, when
 * no probe is pending, posts one reusable probe Runnable into the pool. When the pool runs the
 * probe, onTimingEnd adds the time since posting to running totals and marks the monitor idle, so
 * the probe measures how long a task waits before a pool thread takes it. Each tick also checks
 * whether the pending probe has waited past overTimeMillis; if so, it logs the stacks of the
 * factory's active threads once for that probe and pulls the probe from the queue. Cumulative
 * average waits are collected on each tick, and after each reportIntervalMillis the largest
 * topAvgTimeDataPercent of them are averaged and sent to the listener. Instances come from
 * Builder, and the loop begins only when startMonitor is called; it launches at most once.
 */
package com.dalveren.android.threadpoolmonitor

import appstate.AppContextHolder
import com.dalveren.foody.common.threads.AThreadFactory
import java.lang.ref.WeakReference
import java.util.PriorityQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.atomic.AtomicLong
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import app.logging2.LogManager
import perf.LogSink
import perf.TopTimeListener
import app.threading.HandlerDispatchers

/**
 * 线程池watch监控
 * 1.线程超时监控
 * 2.定时监控线程池waiting情况
 */
class ThreadPoolMonitor private constructor(builder: Builder) {

    private val threadPoolName: String = builder.threadPoolName

    /**
     * Null when withThreadPool was never called; judgeThreadPool then rejects the start.
     */
    private val executor: ThreadPoolExecutor? = builder.threadPool
    private val monitorIntervalMillis: Long = builder.monitorIntervalMillis

    private val reportBoussoleSwitch: Boolean = builder.reportBoussoleSwitch
    private val reportBoussoleCallBack: TopTimeListener? = builder.reportBoussoleCallBack
    private var reportIntervalMillis: Long = builder.reportIntervalMillis
    /**
     * Must be above 0 to pass judgeReportConfig; 100 or more keeps every sample in filterTopData.
     */
    private val topAvgTimeDataPercent: Double = builder.topAvgTimeDataPercent

    // 线程超时监控开关
    private val overTimeMonitorSwitch: Boolean = builder.overTimeMonitorSwitch

    // 上报线程池超时的阈值
    private val overTimeMillis: Long = builder.overTimeMillis
    private val overTimeCallBack: LogSink? = builder.overTimeCallBack

    /**
     * Finished-probe count at the last collected sample, so a tick appends a new average only
     * after at least one more probe has finished.
     */
    @Volatile
    private var lastWaitCount: Long = 0

    /**
     * Posting time of the current probe; written by the monitor coroutine and read on a pool
     * thread in onTimingEnd, hence volatile.
     */
    @Volatile
    private var taskStartTime: Long = 0

    private var monitorJob: Job? = null

    // 线程池是否空闲
    @Volatile
    private var idle = true

    /**
     * Allows one overtime report per posted probe: cleared by reportOverTime and set again when a
     * probe actually runs.
     */
    @Volatile
    private var overTimeReportable = true

    /**
     * Guards startMonitor so the loop is launched once; cleared only after every config check
     * passes.
     */
    @Volatile
    private var notStarted = true

    /**
     * Finished-probe count and summed waits in milliseconds, updated from pool threads in
     * onTimingEnd and read by the coroutine, so both are atomic.
     */
    private var waitCount = AtomicLong(0)
    private var totalWaitTime = AtomicLong(0)


    /**
     * One instance is reused so executor.remove in cancelTiming can find and pull the exact queued
     * probe.
     */
    private val timingTask = Runnable {
        onTimingEnd(this)
    }

    /**
     * 启动监控
     */
    fun startMonitor() {
        logMonitorParam()
        if (!notStarted) {
            return
        }
        // All four checks must pass, so both the average-report switch and the overtime switch
        // have to be on; in debug mode a bad value throws instead of returning false.
        if (judgeMonitorConfig() && judgeThreadPool() && judgeReportConfig() && judgeOverTimeConfig()) {
            notStarted = false
            // The loop runs on HandlerDispatchers.defaultDispatcher and leaves when one of the
            // checks at the top of a pass fails, for example once the pool is shut down.
            monitorJob = GlobalScope.launch(HandlerDispatchers.defaultDispatcher) {
                // Samples gathered since the last report, cleared after each report.
                val intervalWaitTimes = ArrayList<Long>()
                var reportTime = System.currentTimeMillis()
                while (true) {
                    if (notStarted) {
                        return@launch
                    }
                    if (!judgeMonitorConfig() || !judgeReportConfig() || !judgeOverTimeConfig() || !judgeThreadPool()) {
                        return@launch
                    }
                    // Post a new probe only when none is pending; while one waits, taskStartTime
                    // keeps its posting time so checkOverTime measures the whole wait.
                    if (idle) {
                        submitTiming()
                    }

                    // 线程池超时监控
                    checkOverTime()

                    // 平均等待时间上报
                    val curWaitCount = waitCount.get()
                    // A sample is appended only when another probe finished since the last tick;
                    // with no finished probe, nothing is appended and no report goes out even
                    // after the interval has passed.
                    if (curWaitCount > 0 && curWaitCount > lastWaitCount) {
                        lastWaitCount = curWaitCount
                        val curTotalTime = totalWaitTime.get()
                        // The value is the average since startMonitor, not since the last sample:
                        // 300 ms summed over 3 probes gives 100.
                        intervalWaitTimes.add(curTotalTime / curWaitCount)
                        val timeMillis = System.currentTimeMillis()
                        // With reportIntervalMillis 60000 and a 1000 ms tick, about sixty ticks
                        // pass between reports if probes keep finishing.
                        if (judgeReportConfig() && timeMillis - reportTime >= reportIntervalMillis) {
                            reportBlock(intervalWaitTimes)
                            reportTime = System.currentTimeMillis()
                            intervalWaitTimes.clear()
                        }
                    }

                    // delay suspends rather than blocks, so the wait between ticks does not hold a
                    // dispatcher thread.
                    delay(monitorIntervalMillis)
                }
            }
        }
    }

    /**
     * 判断超时配置
     */
    private fun judgeOverTimeConfig(): Boolean {
        // Switch off means no overtime checks, and startMonitor refuses to start.
        if (!overTimeMonitorSwitch) {
            return false
        }
        if (overTimeMillis > 0) {
            return true
        } else {
            // Debug builds fail fast on a non-positive threshold, including the default -1;
            // release builds log and return false.
            if (AppContextHolder.isDebugMode()) {
                throw IllegalArgumentException("judgeReportConfig >>> $threadPoolName monitor pararms:[overTimeMillis = $overTimeMillis]")
            } else {
                LogManager.info("ThreadPoolMonitor") {
                    "judgeReportConfig >>> $threadPoolName monitor pararms:[overTimeMillis = $overTimeMillis]"
                }
            }
            return false
        }
    }

    private fun reportOverTime(overtime: Long) {
        // Cleared first so later ticks do not report the same pending probe again.
        overTimeReportable = false
        overTimeCallBack?.log(buildOverTimeLog(overtime))
        // If the probe was still queued it is removed, the monitor becomes idle and the next tick
        // posts a fresh probe with a new start time; if it had already left the queue, idle stays
        // false until onTimingEnd runs.
        cancelTiming()
    }

    private fun checkOverTime() {
        if (judgeOverTimeConfig() && overTimeReportable) {
            val calcOverTime = calcOverTime()
            // calcOverTime returns -1 when under the threshold, so any positive value is the full
            // wait in ms.
            if (calcOverTime > 0) {
                reportOverTime(calcOverTime)
            }
        }
    }

    private fun cancelTiming() {
        if (executor?.remove(timingTask) == true) {
            idle = true
        }
    }

    private fun reportBlock(reportIntervalData: ArrayList<Long>) {
        // 过滤前k%的数据上报
        val filterData = filterTopData(topAvgTimeDataPercent, reportIntervalData)
        LogManager.debug("ThreadPoolMonitor") {
            "$threadPoolName reportBlock >>> filterData size: ${filterData.size}"
        }
        if (filterData.isNotEmpty()) {
            // Sums as Int and divides as integers, so [40, 51] gives 45.
            val avgTime = filterData.sumOf { it.toInt() } / filterData.size
            reportBoussoleCallBack?.onAverageTopTime(avgTime.toLong())
        }
    }

    private fun submitTiming() {
        idle = false
        // idle is cleared and the start stamped before execute, so onTimingEnd on a pool thread
        // reads this posting's time.
        taskStartTime = System.currentTimeMillis()
        executor?.execute(timingTask)
    }

    /**
     * 计算是否超时
     * @return -1 沒超时
     */
    private fun calcOverTime(): Long {
        val curTime = System.currentTimeMillis()
        // Strict compare: with overTimeMillis 5000 and a probe posted at 1000, now 6000 gives -1
        // and now 7000 gives 6000.
        return if ((curTime - taskStartTime) > overTimeMillis) {
            curTime - taskStartTime
        } else -1
    }

    /**
     * 构建超时log
     */
    private fun buildOverTimeLog(overtime: Long): String {
        // The active-thread list comes from the pool's factory, so the pool is expected to use an
        // AThreadFactory.
        val threadFactory = executor?.threadFactory as AThreadFactory
        return buildStackLog(threadFactory.getActiveThreadList(), overtime).toString()
    }

    /**
     * 构建各核心线程的堆栈log
     */
    private fun buildStackLog(activeThreadList: List<WeakReference<Thread>>, overtime: Long): StringBuilder {
        val builder = StringBuilder()
        builder.append("\n${threadPoolName} blocked for $overtime ms, over ${overTimeMillis} ms, print each core thread's stack.\n")
        for (wThread in activeThreadList) {
            // Threads whose weak references are already cleared are skipped.
            wThread.get()?.apply {
                builder.append("\tcore thread name: $name\n")
                for (e in stackTrace) {
                    builder.append("\t\t$e\n")
                }
            }
        }
        return builder
    }

    /**
     * 过滤前k%的等待时间数据
     */
    private fun filterTopData(k: Double, reportIntervalData: ArrayList<Long>): List<Long> {
        // 处理无效参数
        if (k <= 0) return ArrayList()
        // Returns the caller's own list, which the loop clears only after reportBlock has used it.
        if (k >= 100) return reportIntervalData

        // targetCount stays a Double and the heap size is compared against it, so a fraction
        // rounds up: 5 samples at 30 percent give 1.5 and keep 2 values.
        val targetCount = (reportIntervalData.size * k / 100)

        // 使用优先队列（最小堆）来跟踪前 targetCount 个最大值
        val minHeap = PriorityQueue<Long>()

        for (value in reportIntervalData) {
            if (minHeap.size < targetCount) {
                minHeap.offer(value)
            } else if (value > (minHeap.peek() ?: -1L)) {
                minHeap.poll()
                minHeap.offer(value)
            }
        }

        // Heap order, not sorted; reportBlock only uses the sum and count.
        return minHeap.toList()
    }

    /**
     * 判断监控参数
     */
    private fun judgeMonitorConfig(): Boolean {
        // A non-positive interval, including the default -1, rejects the start and ends a running
        // loop.
        if (monitorIntervalMillis > 0L) {
            return true
        } else {
            val errMsg = "$threadPoolName monitor pararms: [monitorIntervalMillis = $monitorIntervalMillis]"
            if (AppContextHolder.isDebugMode()) {
                throw IllegalArgumentException("judgeMonitorConfig >>> $errMsg")
            } else {
                LogManager.info("ThreadPoolMonitor") {
                    "judgeMonitorConfig >>> $errMsg"
                }
            }
            return false
        }
    }

    private fun judgeThreadPool(): Boolean {
        // A shut-down pool ends the monitor loop at its next tick.
        return if (executor != null && !executor.isShutdown) {
            true
        } else {
            if (AppContextHolder.isDebugMode()) {
                throw IllegalArgumentException("Thread pool is null or shutdown!")
            } else {
                LogManager.info("ThreadPoolMonitor") {
                    "Thread pool is null or shutdown!"
                }
            }
            false
        }
    }

    private fun judgeReportConfig(): Boolean {
        // Switch off returns false without logging, which also keeps startMonitor from starting.
        if (!reportBoussoleSwitch) {
            return false
        }
        // The default -1 for either value fails here until the builder sets it.
        if (reportIntervalMillis > 0 && topAvgTimeDataPercent > 0) {
            return true
        } else {
            if (AppContextHolder.isDebugMode()) {
                throw IllegalArgumentException("judgeReportConfig >>> $threadPoolName monitor pararms:[reportBoussoleSwitch = $reportBoussoleSwitch, reportIntervalMillis = $reportIntervalMillis, topAvgTimeDataPercent = $topAvgTimeDataPercent]")
            } else {
                LogManager.info("ThreadPoolMonitor") {
                    "judgeReportConfig >>> $threadPoolName monitor pararms:[reportBoussoleSwitch = $reportBoussoleSwitch, reportIntervalMillis = $reportIntervalMillis, topAvgTimeDataPercent = $topAvgTimeDataPercent]"
                }
            }
            return false
        }
    }

    private fun logMonitorParam() {
        LogManager.warn("ThreadPoolMonitor") {
            "$threadPoolName monitor pararms:[monitorIntervalMillis = $monitorIntervalMillis, reportBoussoleSwitch = $reportBoussoleSwitch, reportIntervalMillis = $reportIntervalMillis, topAvgTimeDataPercent = $topAvgTimeDataPercent, overTimeMonitorSwitch = $overTimeMonitorSwitch, overTimeMillis = $overTimeMillis]"
        }
    }


    /**
     * Settings come from the fluent setters or the public vars; numeric defaults of -1 fail the
     * matching checks, so unset values keep the monitor from starting.
     */
    class Builder {
        // 线程池名称
        var threadPoolName: String = ""

        // 监控间隔
        var monitorIntervalMillis: Long = -1

        // 平均时间上报开关
        var reportBoussoleSwitch = false

        // 平均时间上报回调
        var reportBoussoleCallBack: TopTimeListener? = null

        // 平均时间上报间隔
        var reportIntervalMillis: Long = -1L

        // 统计前k%的waitTime数据
        var topAvgTimeDataPercent: Double = -1.0

        // 线程池超时开关
        var overTimeMonitorSwitch = false

        // 线程池超时阈值
        var overTimeMillis: Long = -1

        // 线程池超时回调
        var overTimeCallBack: LogSink? = null

        fun withThreadPool(threadPool: ThreadPoolExecutor): Builder {
            this.threadPool = threadPool
            return this
        }

        fun withThreadPoolName(threadPoolName: String): Builder {
            this.threadPoolName = threadPoolName
            return this
        }

        fun withMonitorIntervalMillis(monitorIntervalMillis: Long): Builder {
            this.monitorIntervalMillis = monitorIntervalMillis
            return this
        }

        fun withReportBoussoleSwitch(boussoleSwitch: Boolean): Builder {
            reportBoussoleSwitch = boussoleSwitch
            return this
        }

        fun withReportBoussoleCallBack(reportBoussoleCallBack: TopTimeListener): Builder {
            this.reportBoussoleCallBack = reportBoussoleCallBack
            return this
        }

        fun withReportIntervalMillis(reportIntervalMillis: Long): Builder {
            this.reportIntervalMillis = reportIntervalMillis
            return this
        }

        fun withOverTimeMonitorSwitch(overTimeMonitorSwitch: Boolean): Builder {
            this.overTimeMonitorSwitch = overTimeMonitorSwitch
            return this
        }

        fun withOverTimeMillis(overTimeMillis: Long): Builder {
            this.overTimeMillis = overTimeMillis
            return this
        }

        fun withTopAvgTimeDataPercent(topAvgTimeDataPercent: Double): Builder {
            this.topAvgTimeDataPercent = topAvgTimeDataPercent
            return this
        }

        fun withOverTimeCallBack(overTimeCallBack: LogSink): Builder {
            this.overTimeCallBack = overTimeCallBack
            return this
        }

        /**
         * Settable only through withThreadPool.
         */
        var threadPool: ThreadPoolExecutor? = null
            private set

        fun build(): ThreadPoolMonitor {
            return ThreadPoolMonitor(this)
        }
    }


    companion object {
        /**
         * Runs on a pool thread as the probe's body. Posted at 1000 and run at 1250, it adds 250
         * ms; the probe itself does almost no work, so the value is mostly queue wait.
         */
        private fun onTimingEnd(monitor: ThreadPoolMonitor) {
            with(monitor) {
                totalWaitTime.getAndAdd(System.currentTimeMillis() - taskStartTime)
                waitCount.getAndIncrement()
                // Marking idle and re-arming overtime lets the next tick post a new probe and
                // report a new overrun.
                idle = true
                overTimeReportable = true
            }
        }
    }

}
