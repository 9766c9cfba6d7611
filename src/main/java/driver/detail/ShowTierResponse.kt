/*
 * Maps the has_driver_tier_entrance JSON flag, which defaults to false.
 */
package driver.detail

import com.google.gson.annotations.SerializedName

data class ShowTierResponse(
    @SerializedName("has_driver_tier_entrance")
    val hasDriverTierEntrance: Boolean = false,
)
