/*
 * Sorts each frame's duration, measured in refresh intervals, into range counters, with one array
 * for all frames and one for scroll frames, and logs a fluency score for scrolling. recordFrame
 * fills both arrays, and for scroll frames it also reschedules a delayed log. accumulateFrame
 * counts idle gaps between frames as extra fast frames. start only moves the gap baseline, and
 * reset only clears the counters.
 */
package app.frame.monitor

import app.json3.JsonUtils
import app.monitor.RefreshRateMonitor
import com.dalveren.luban.base.logger.LLog
import kotlin.math.pow

open class FpsMonitor(
    private val debugWindowEnabled: Boolean
) : FrameMetricsListener {
    // Slots 0..8 count frames by duration range, slots 9..11 by coarse load range
    private val frameRangeCounts = LongArray(12) { 0L }
    private val scrollRangeCounts = LongArray(12) { 0L }

    private var lastEndTime = System.nanoTime()

    override fun start() {
        lastEndTime = System.nanoTime()
    }

    override fun reset() {
        clearCounts()
    }

    override fun recordFrame(
        frameNs: Long,
        dropCount: Int,
        endTime: Long,
        isScroll: Boolean
    ) {
        val refresh = RefreshRateMonitor.instance
        // This is the duration in refresh intervals, not milliseconds, and on high refresh rates
        // the divisor is fixed at 16,666,667 ns. For example, a 50 ms frame at 60 Hz gives 3.0,
        // which rounds to 3 and lands in slot 2.
        val frameMs = frameNs.toDouble() / (if (refresh.isHighRefreshRate) 16_666_667L else refresh.frameIntervalNanos)
        var range = Math.rint(frameMs).toInt()
        range = when {
            range < 2 -> 0
            range < 3 -> 1
            range < 5 -> 2
            range < 7 -> 3
            range < 9 -> 4
            range < 17 -> 5
            range < 25 -> 6
            range < 33 -> 7
            else -> 8
        }
        // This floors rather than rounds, so 2.9 intervals still counts in slot 9.
        val frameFloor = Math.floor(frameMs)
        val loadFrameRange = when {
            frameFloor < 3.0 -> 9
            frameFloor < 7.0 -> 10
            else -> 11
        }
        frameRangeCounts[range]++
        frameRangeCounts[loadFrameRange]++
        accumulateFrame(endTime, frameNs)
        if (!isScroll) return
        scrollRangeCounts[range]++
        scrollRangeCounts[loadFrameRange]++
        scheduleReport()
    }

    private fun accumulateFrame(
        endTime: Long,
        frameTime: Long
    ): LongArray {
        // endTime minus frameTime is this frame's start, so this value is the idle time since the
        // previous frame ended. A 40 ms gap with 16.67 ms intervals adds 2 to slots 0 and 9,
        // because the Long division already floors.
        val dropFrameInterval = (endTime - frameTime) - lastEndTime
        val frameLoadPeriod = RefreshRateMonitor.instance
        if (dropFrameInterval > frameLoadPeriod.frameIntervalNanos) {
            val loadFrame = Math.floor((dropFrameInterval / frameLoadPeriod.frameIntervalNanos).toDouble()).toLong()
            frameRangeCounts[0] += loadFrame
            frameRangeCounts[9] += loadFrame
        }
        lastEndTime = endTime
        return frameRangeCounts
    }

    /**
     * Cancelling before posting means the log fires only after scroll frames stop arriving for 500
     * ms, and any exception is swallowed.
     */
    private fun scheduleReport() {
        if (!debugWindowEnabled) return
        runCatching {
            val refresh = RefreshRateMonitor.instance
            refresh.cancel(reportTask)
            refresh.postDelayed(reportTask, 500L)
        }
    }

    open fun clearCounts() {
        frameRangeCounts.indices.forEach { frameRangeCounts[it] = 0L }
        scrollRangeCounts.indices.forEach { scrollRangeCounts[it] = 0L }
    }

    /**
     * Passing now and 0 counts the idle intervals since the last frame and moves the baseline to
     * now. The returned array is the live counter, not a snapshot.
     */
    fun snapshotFrameCounts(): LongArray = accumulateFrame(System.nanoTime(), 0L)

    fun scrollFrameCounts(): LongArray = scrollRangeCounts

    private val reportTask = Runnable {
        runCatching {
            LLog.info(
                "FPS",
                "Scrolling Fluency Rate: " +
                    formatFluency(scrollRangeCounts) +
                    " Scrolling Drop Frame: " +
                    JsonUtils.toJson(scrollRangeCounts)
            )
        }
    }

    companion object {
        /**
         * Averages 2^i over slots 0..8, weighted by each slot's share of frames, and prints the
         * reciprocal. If all frames are in slot 0 the result is 1.00. Half in slot 0 and half in
         * slot 1 gives 1.5, printed as 0.67. No frames, or an array shorter than 9, gives 0.0.
         */
        fun formatFluency(counts: LongArray): String =
            runCatching {
                var totalFrames = 0L
                for (i in 0 until 9) {
                    totalFrames += counts[i]
                }
                var fluency = 0.0
                if (totalFrames > 0) {
                    for (i in 0 until 9) {
                        fluency += 2.0.pow(i) * (counts[i].toDouble() / totalFrames)
                    }
                }
                if (fluency == 0.0) "0.0" else "%.2f".format(1 / fluency)
            }.getOrElse {
                it.printStackTrace()
                "0.0"
            }
    }
}
