/*
 * Event info nested in AlgoAssignReportContent: the driver id and location, an assignment type, an
 * auto-take flag held as an Int, and a list of PopupReportAssignment entries.
 */
package report

import com.google.gson.annotations.SerializedName

/**
 * 弹窗上报事件信息
 */
data class PopupReportEventInfo(
    @SerializedName("driver_id")
    private val driverId: Long? = null,

    @SerializedName("driver_location")
    private val driverLocation: PopupReportDriverLocation? = null,

    @SerializedName("assign_type")
    private val assignType: Int? = null,

    @SerializedName("auto_take_enabled")
    private val autoTakeEnabled: Int? = null,

    @SerializedName("assignment_list")
    private val assignmentList: List<PopupReportAssignment>? = null
) {
    override fun toString(): String {
        // The location and each list entry print through their own toString, so the whole nested
        // tree appears in one string.
        return "PopupReportEventInfo(driverId=$driverId, driverLocation=$driverLocation, assignType=$assignType, autoTakeEnabled=$autoTakeEnabled, assignmentList=$assignmentList)"
    }
}
