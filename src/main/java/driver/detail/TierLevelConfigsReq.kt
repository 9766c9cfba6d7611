/*
 * Request body that sends an area id and a list of tier level numbers under snake_case keys.
 */
package driver.detail

import com.google.gson.annotations.SerializedName

data class TierLevelConfigsReq(
    @SerializedName("area_id")
    val area_id: String,
    @SerializedName("driver_tier_levels")
    val driver_tier_levels: List<Long>,
)
