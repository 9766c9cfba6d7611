/*
 * Adds up the nanoseconds of frames whose drop count is three or more: every such frame goes into
 * an all-frames total, and scroll frames also go into a scroll total. reset zeroes both, and start
 * does nothing.
 */
package app.frame.monitor

open class DropFrameAccumulator : FrameMetricsListener {
    private var totalDroppedNs = 0L
    private var scrollDroppedNs = 0L

    override fun start() = Unit

    override fun reset() = resetCounts()

    open fun resetCounts() {
        totalDroppedNs = 0L
        scrollDroppedNs = 0L
    }

    override fun recordFrame(
        frameNs: Long,
        dropCount: Int,
        endTime: Long,
        isScroll: Boolean
    ) {
        // A frame with dropCount 2 adds nothing, while dropCount 3 adds its full frameNs.
        if (dropCount >= MAX_RANGE) {
            totalDroppedNs += frameNs
        }
        if (!isScroll) return
        if (dropCount >= MAX_RANGE) {
            scrollDroppedNs += frameNs
        }
    }

    val totalDroppedTimeNs: Long
        get() = totalDroppedNs

    val scrollDroppedTimeNs: Long
        get() = scrollDroppedNs

    private companion object {
        private const val MAX_RANGE = 3
    }
}
