/*
 * Tracks frame statistics for one monitoring session: startMonitor registers with FrameManager,
 * which then calls onFrame for each rendered frame, and stopMonitor unregisters and zeroes every
 * counter. Each frame increments frameCount, adds to the scroll time when flagged as scrolling,
 * and is forwarded to every collector. Collector start and reset calls are posted through
 * RefreshRateMonitor. The collecting flag is switched by touch events through posted runnables and
 * decides whether FrameManager flags frames as scrolling for this monitor. createStats reads the
 * counters between start and stop.
 */
package app.monitor

import android.app.Activity
import android.os.SystemClock
import android.view.MotionEvent
import app.frame.monitor.FrameMetricsListener

/**
 * AbstractFrameMonitor 作为监听 Frame 渲染的容器，提供 Frame 粒度的监听，并将每帧数据分发给 [getCollectors]。
 *
 * 每次停止，startUptime 置为 0 ，用于下次开始写入初始值
 */
abstract class AbstractFrameMonitor(collectors: List<FrameMetricsListener>, val tag: String) : FrameListener {
    /**
     * Zero means not started; durationMs then reports 0, so hasValidFrames is false.
     */
    private var startUptime: Long = 0L
    var frameCount = 0L
    var monitoring = false
    var scrollDurationNs = 0L
    private var collecting = false
    /**
     * Set to 0 when started without an activity, and onTouchEvent treats 0 as matching any
     * activity; set to -1 on stop.
     */
    private var targetActivityHash: Int = -1
    // 抬起手指后延迟关闭滑动数据收集
    private val prepareRunnable = Runnable {
        RefreshRateMonitor.cancel(resetRunnable)
        RefreshRateMonitor.postDelayed(resetRunnable, RESET_DELAY_MS)
    }
    private val resetRunnable = Runnable { collecting = false }
    private val enableRunnable = Runnable {
        RefreshRateMonitor.cancel(resetRunnable)
        collecting = true
    }
    /**
     * On stop, collecting is cleared at once and any pending delayed reset is dropped so it cannot
     * fire during a later session.
     */
    private val disableRunnable = Runnable {
        RefreshRateMonitor.cancel(resetRunnable)
        resetRunnable.run()
    }
    private var frameReceived = false
    private val collectors: List<FrameMetricsListener>

    init {
        this.collectors = collectors
    }

    open fun createStats(): FrameInfo? {
        // Returns null until at least one frame has arrived and some uptime has passed since
        // start.
        if (!hasValidFrames()) {
            return null
        }
        return FrameInfo(
            totalDuration = durationMs,
            totalDurationScrolling = scrollDurationNs / 1000000,
            frameCount = frameCount,
            dataUpdates = frameReceived
        )
    }

    protected open fun getCollectors(): List<FrameMetricsListener> {
        return this.collectors
    }

    fun hasValidFrames(): Boolean {
        return frameCount > 0L && durationMs > 0L
    }

    protected open fun registerWith(activity: Activity?): Boolean {
        return FrameManager.addMonitor(this, activity)
    }

    fun onTouchEvent(activity: Activity, ev: MotionEvent?) {
        if (!monitoring) return
        // Touches from an activity other than the one the session started with are ignored.
        if (targetActivityHash != 0 && targetActivityHash != activity.hashCode()) return
        when (ev?.action) {
            MotionEvent.ACTION_DOWN -> {
                RefreshRateMonitor.postIfEnabled(enableRunnable)
            }

            MotionEvent.ACTION_UP -> {
                RefreshRateMonitor.postIfEnabled(prepareRunnable)
            }
        }
    }

    override fun onFrame(
        frameNs: Long,
        dropCount: Int,
        startTime: Long,
        endTime: Long,
        isScroll: Boolean
    ) {
        this.frameCount++
        frameReceived = true
        // FrameManager passes true only when the user was scrolling and isCollecting was true at
        // dispatch time.
        if (isScroll) {
            // 滑动时长按不短于一个帧间隔累计
            scrollDurationNs += if (frameNs < RefreshRateMonitor.frameIntervalNanos) {
                RefreshRateMonitor.frameIntervalNanos
            } else {
                frameNs
            }
        }
        for (frameInspector in getCollectors()) {
            // A collector that throws is skipped so the remaining collectors still receive the
            // frame.
            try {
                frameInspector.recordFrame(
                    frameNs = frameNs,
                    dropCount = dropCount,
                    endTime = endTime,
                    isScroll = isScroll
                )
            } catch (e: Throwable) {
                // no ops
            }
        }
    }

    open fun startMonitor(
        activity: Activity?,
        scenario: String?,
        isMonitorTouch: Boolean
    ): Boolean {
        val result = registerWith(activity)
        // If registration fails, no state changes and false is returned.
        if (result) {
            monitoring = true
            targetActivityHash = activity?.hashCode() ?: 0
            startUptime = SystemClock.uptimeMillis()
            // Without touch monitoring, collection is switched on for the whole session rather
            // than per gesture.
            if (!isMonitorTouch) {
                RefreshRateMonitor.postIfEnabled(enableRunnable)
            }
            RefreshRateMonitor.post {
                for (frameInspector in getCollectors()) {
                    frameInspector.start()
                }
            }
        }
        return result
    }

    open fun stopMonitor(activity: Activity?, scenario: String?): Boolean {
        val ret = unregisterFrom(activity)
        // Counters are cleared only when unregistering succeeded, so a failed stop leaves the
        // session running with its data intact.
        if (ret) {
            monitoring = false
            targetActivityHash = -1
            RefreshRateMonitor.postIfEnabled(disableRunnable)
            frameCount = 0
            scrollDurationNs = 0
            frameReceived = false
            startUptime = 0

            RefreshRateMonitor.post {
                for (frameInspector in getCollectors()) {
                    frameInspector.reset()
                }
            }
        }
        return ret
    }

    protected open fun unregisterFrom(activity: Activity?): Boolean {
        return FrameManager.removeMonitor(this, activity)
    }

    protected val durationMs: Long get() {
            // Measures wall time since start in milliseconds from uptime; it is 0 before start and
            // after stop.
            return if (startUptime > 0) {
                SystemClock.uptimeMillis() - startUptime
            } else 0L
        }

    final override val isCollecting: Boolean get() {
            return collecting
        }

    companion object {
        // 抬起手指后保持收集的时长
        private const val RESET_DELAY_MS = 10000L
    }
}
