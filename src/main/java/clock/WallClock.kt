package clock

import android.os.SystemClock

/**
 * Converts a timestamp taken from [SystemClock.uptimeMillis] into wall-clock time.
 */
object WallClock {
    val instance get() = this
    fun uptimeToWallTime(systemClockTime: Long): Long {
        // Example: uptime 5000 and a stamp of 3000 give now minus 2000 ms.
        val uptime = SystemClock.uptimeMillis()
        val diff = uptime - systemClockTime
        return System.currentTimeMillis() - diff
    }
}
