/*
 * Carries driver, agent, device and version details with a list of locations as Gson-named fields
 * for a history location upload. Its readable form shows only the locations.
 */
package com.dalveren.foody.driver.location.business.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class HistoryLocationRequest(

    @SerializedName("driver_id") var driverId: String? = null,
    @SerializedName("user_agent") var userAgent: String? = null,
    @SerializedName("locations") var locations: List<LocationInfo>? = null,

    // 设备的基本信息
    @SerializedName("device_info") val deviceInfo: String? = null,

    // 版本名称
    @SerializedName("app_version") val appVersion: String? = null
) {
    /**
     * Writes one line per location with its latitude, longitude, provider and cTime. When
     * locations is null or empty, it returns "null" and leaves out the driver and device fields.
     */
    override fun toString(): String {
        val sb = StringBuilder()
        locations?.forEach { localInfo ->
            sb.append("lat[").append(localInfo.latitude).append("]")
                .append("long[").append(localInfo.longitude).append("]")
                .append("provider[").append(localInfo.provider).append("]")
                .append("time[").append(localInfo.cTime).append("]")
                .append("\n")
        }
        if (sb.isBlank()) {
            sb.append("null")
        }
        return sb.toString()
    }
}
