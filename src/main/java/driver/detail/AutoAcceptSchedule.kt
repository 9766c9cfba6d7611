/*
 * Reads schedule_status and auto_accept_enable as integers, each defaulting to zero.
 */
package driver.detail

import com.google.gson.annotations.SerializedName

data class AutoAcceptSchedule(
    @SerializedName("schedule_status")
    val scheduleStatus: Int = 0,
    @SerializedName("auto_accept_enable")
    val autoAcceptEnable: Int = 0
)
