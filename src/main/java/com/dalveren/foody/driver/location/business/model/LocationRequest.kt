/*
 * Request body that Gson serializes to send one driver's batch of LocationInfo fixes together with
 * app and device context; it has no Room annotations.
 */
package com.dalveren.foody.driver.location.business.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * locations is a MutableList, so fixes can be appended before the request is sent.
 */
@Keep
data class LocationRequest(

    @SerializedName(value = "driver_id")
    var driverId: String? = null,

    @SerializedName(value = "user_agent")
    var userAgent: String? = null,

    @SerializedName("locations")
    var locations: MutableList<LocationInfo>? = null,

    @SerializedName("app_state")
    val appState: Int? = null,

    @SerializedName("device_info")
    val deviceInfo: String? = null,

    @SerializedName("app_version")
    val appVersion: String? = null,
) {
    /**
     * Prints the whole locations list, so the output grows with the batch size.
     */
    override fun toString(): String {
        return "LocationRequest(driverId=$driverId, userAgent=$userAgent, locations=$locations, appState=$appState, deviceInfo=$deviceInfo, appVersion=$appVersion)"
    }
}
