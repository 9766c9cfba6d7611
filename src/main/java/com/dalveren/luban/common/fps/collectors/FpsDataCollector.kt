package com.dalveren.luban.common.fps.collectors

import app.frame.monitor.FrameMetricsListener
import app.monitor.RefreshRateMonitor

/**
 * Frame rates of a monitored span: the average (frames over the summed frame time), and the lowest
 * and highest rate of a single frame, each capped at the screen's refresh rate.
 */
class FpsDataCollector : FrameMetricsListener {
    private var frames = 0L
    private var totalNs = 0L
    private var minFps = 0.0
    private var maxFps = 0.0

    override fun start() = reset()

    override fun reset() {
        frames = 0L
        totalNs = 0L
        minFps = 0.0
        maxFps = 0.0
    }

    override fun recordFrame(frameNs: Long, dropCount: Int, endTime: Long, isScroll: Boolean) {
        if (frameNs <= 0) return
        frames++
        totalNs += frameNs
        val fps = capped(1_000_000_000.0 / frameNs)
        minFps = if (frames == 1L) fps else minOf(minFps, fps)
        maxFps = maxOf(maxFps, fps)
    }

    fun avgFps(): Double = if (totalNs <= 0) 0.0 else capped(frames * 1_000_000_000.0 / totalNs)

    fun minFps(): Double = minFps

    fun maxFps(): Double = maxFps

    private fun capped(fps: Double): Double = minOf(fps, RefreshRateMonitor.refreshRate.toDouble())
}
