/*
 * Wraps the tier_levels list of a response, defaulting to an empty list.
 */
package driver.detail

import com.google.gson.annotations.SerializedName

data class DriverTierLevelConfigRsp(
    @SerializedName("tier_levels")
    val tierLevels: List<DriverTierLevel> = emptyList()
)
