package location

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * The GPS state sent with each location record (LocationInfo.extraInfo): whether high-accuracy GPS
 * is on, the times of the last GPS event and of the fix on the client, and how its last report went.
 */
@Keep
data class LocationState(
    @SerializedName("is_gps_enabled")
    val isGpsEnabled: Boolean = false,
    @SerializedName("last_gps_event_time")
    val lastGpsEventTime: Double = 0.0,
    @SerializedName("last_gps_client_time")
    val lastGpsClientTime: String = "",
    @SerializedName("report_success")
    var reportSuccess: Boolean? = null,
    @SerializedName("report_msg")
    var reportMsg: String? = null,
) {
    /** Keeps the outcome of the record's last report (kept in the db and sent again with it). */
    fun updateState(success: Boolean, msg: String?) {
        reportSuccess = success
        reportMsg = msg
    }
}
