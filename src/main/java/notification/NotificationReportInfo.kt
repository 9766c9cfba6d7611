/*
 * Holds tracking fields for a notification and turns them into a Gson JsonObject for reporting.
 */
package notification

import com.google.gson.JsonObject
import com.dalveren.android.base.common.gson.putString
import com.dalveren.android.base.common.gson.putStringIfNotNull

data class NotificationReportInfo(
    val sourceType: Int? = null,
    val traceId: String? = null,
    val seqId: String? = null,
    val msgId: String? = null,
    val type: String? = null,
    val taskId: String? = null,
    val slotId: String? = null,
    val source: String? = null
) {
    // Only the first non-null id is reported, in this order of priority
    fun toJsonObject(): JsonObject = JsonObject()
        .putString("notification_type", type)
        .putStringIfNotNull("source", source)
        .apply {
            // Example: with traceId null, seqId "s1" and msgId "m1", only seq_id is written. If
            // all five ids are null, the when matches no branch and no id key is added.
            when {
                traceId != null -> putString("trace_id", traceId)
                seqId != null -> putString("seq_id", seqId)
                msgId != null -> putString("msg_id", msgId)
                taskId != null -> putString("task_id", taskId)
                slotId != null -> putString("slot_id", slotId)
            }
        }
}
