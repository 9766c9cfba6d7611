package location

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * The GPS state sent with each location record (LocationInfo.extraInfo): whether high-accuracy GPS
 * is on, and the times of the last GPS event and of the fix on the client.
 */
@Keep
data class LocationState(
    @SerializedName("is_gps_enabled")
    val isGpsEnabled: Boolean = false,
    @SerializedName("last_gps_event_time")
    val lastGpsEventTime: Double = 0.0,
    @SerializedName("last_gps_client_time")
    val lastGpsClientTime: String = "",
)
