/*
 * Holds two nullable URLs read from JSON keys; both default to null.
 */
package app.config3

import com.google.gson.annotations.SerializedName

data class ProfileConfig(
    @SerializedName("update_driver_license_url")
    val driverLicenseUrl: String? = null,
    @SerializedName("update_vehicle_info_url")
    val vehicleInfoUrl: String? = null
)
