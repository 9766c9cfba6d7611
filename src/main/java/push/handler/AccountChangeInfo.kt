/*
 * Gson-mapped account change payload with old and new employment status and driver restriction
 * details, where every field may be null.
 */
package push.handler

import driver.detail.DriverRestrictionInfo
import com.google.gson.annotations.SerializedName

data class AccountChangeInfo(
    @SerializedName("old_employment_status")
    val oldEmploymentStatus: Int? = null,
    @SerializedName("employment_status")
    val employmentStatus: Int? = null,
    @SerializedName("driver_restriction")
    var driverRestrictions: DriverRestrictionInfo? = null
)
