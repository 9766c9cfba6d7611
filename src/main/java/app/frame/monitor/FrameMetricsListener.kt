/*
 * Contract for per-frame sinks: start, reset, and one call per frame.
 */
package app.frame.monitor

interface FrameMetricsListener {
    fun start()
    fun reset()
    fun recordFrame(
        frameNs: Long,
        dropCount: Int,
        endTime: Long,
        isScroll: Boolean
    )
}
