/*
 * Pairs the auto_accept_enable integer with an optional ongoing schedule read from
 * ongoing_auto_accept_schedule.
 */
package driver.detail

import com.google.gson.annotations.SerializedName

data class AutoAcceptStatusDTO(
    @SerializedName("auto_accept_enable")
    val autoAcceptEnable: Int = 0,
    @SerializedName("ongoing_auto_accept_schedule")
    val autoAcceptSchedule: AutoAcceptSchedule? = null
)
