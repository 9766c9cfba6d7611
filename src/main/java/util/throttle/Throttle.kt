/*
 * Reports whether a call falls within throttleMs of the previous call, timed with
 * SystemClock.elapsedRealtime.
 */
package util.throttle

import android.os.SystemClock

class Throttle(private val throttleMs: Long = 500L) {
    private var lastTickMs = 0L

    companion object

    fun isThrottled(): Boolean {
        val now = SystemClock.elapsedRealtime()
        val isThrottled = (now - lastTickMs) <= throttleMs
        // This runs even when the call is throttled, so with the 500 ms default, calls 400 ms
        // apart stay throttled.
        lastTickMs = now
        return isThrottled
    }
}
