package looper.block

import l9.c_2
import common2.CompareTimeProvider
import common2.Recyclable

/**
 * Marks a trace with no recorded time; recycle() resets to it.
 */
internal const val LUBAN_INVALID_RECORD_TIME: Long = -1

internal data class BlockStackTrace(
    @c_2("rawTrace") var rawTrace: String = "",
    @c_2("stackTrace") var stackTrace: List<StackTraceElement> = emptyList(),
    @c_2("recordTime") var recordTime: Long = LUBAN_INVALID_RECORD_TIME,
) : CompareTimeProvider, Recyclable {
    override val compareTime: Long
        get() = recordTime

    /**
     * Restores the constructor defaults so a reused instance carries no earlier trace.
     */
    override fun recycle() {
        stackTrace = emptyList()
        rawTrace = ""
        recordTime = LUBAN_INVALID_RECORD_TIME
    }
}
