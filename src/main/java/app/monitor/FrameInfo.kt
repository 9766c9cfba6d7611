/*
 * Frame timing totals, treated as empty without data updates or with a frame count of zero or
 * below.
 */
package app.monitor

open class FrameInfo(
    open val totalDuration: Long,
    open val totalDurationScrolling: Long,
    open val frameCount: Long,
    open val dataUpdates: Boolean,
) {

    fun isEmpty(): Boolean {
        if (!dataUpdates) return true
        return frameCount <= 0
    }
}
