package app.config3

import l9.c_2

/**
 * Both URLs stay null when unset, so readers must handle absence.
 */
data class ProfileConfig(
    @c_2("update_driver_license_url")
    val driverLicenseUrl: String? = null,
    @c_2("update_vehicle_info_url")
    val vehicleInfoUrl: String? = null
)
