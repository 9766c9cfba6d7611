/*
 * Holds a captured stack trace with its recording time, serialized under fixed Gson names, and can
 * be reset to its defaults for reuse; the record time is also the value it is compared by.
 */
package looper.block

import com.google.gson.annotations.SerializedName
import common2.CompareTimeProvider
import common2.Recyclable

internal const val LUBAN_INVALID_RECORD_TIME: Long = -1

data class BlockStackTrace(
    @SerializedName("rawTrace") var rawTrace: String = "",
    @SerializedName("stackTrace") var stackTrace: List<StackTraceElement> = emptyList(),
    @SerializedName("recordTime") var recordTime: Long = LUBAN_INVALID_RECORD_TIME,
) : CompareTimeProvider, Recyclable {
    override val compareTime: Long
        get() = recordTime

    /**
     * Restores every field to its constructor default, with -1 marking the record time as unset.
     */
    override fun recycle() {
        stackTrace = emptyList()
        rawTrace = ""
        recordTime = LUBAN_INVALID_RECORD_TIME
    }
}
