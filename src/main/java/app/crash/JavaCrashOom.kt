/*
 * Carries one Java crash record: thread, exception name and message, out-of-memory flag, heap and
 * VM usage ratios, and fd and thread counts.
 */
package app.crash

data class JavaCrashOom(
        val eventType: Int = 1022,

        var threadName: String = "",
        var exceptionName: String = "",
        var exceptionMsg: String = "",

        var isOOM: Boolean = false,
        var heapRatio: Float = 0F,
        var vmRatio: Float = 0F,

        var fdCount: Int = 0,
        var threadCount: Int = 0,
)
