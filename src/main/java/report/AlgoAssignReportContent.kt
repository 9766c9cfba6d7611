/*
 * Gson body for the algorithm reassignment report: an event type, an upload time and nested
 * PopupReportEventInfo, all private and nullable.
 */
package report

import com.google.gson.annotations.SerializedName

/**
 * 算法改派任务上报内容
 */
data class AlgoAssignReportContent(

    @SerializedName("event_type")
    private val eventType: Int? = null,

    @SerializedName("upload_time")
    private val uploadTime: Long? = null,

    @SerializedName("event_info")
    private val eventInfo: PopupReportEventInfo? = null,
) {
    override fun toString(): String {
        return "AlgoAssignOrderReportContent(" +
                "eventType=${eventType}, " +
                "uploadTime=${uploadTime}, " +
                "eventInfo=${eventInfo})"
    }

    /**
     * The empty companion object lets extension functions be called on the class name.
     */
    companion object
}
