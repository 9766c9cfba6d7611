/*
 * Gson model of one pending face verification task. Every parameter has a default, so a missing
 * JSON field stays null for the strings and 0 for the integer counts and codes.
 */
package driver.faceverify

import com.google.gson.annotations.SerializedName

data class FaceVerificationTask(
    @SerializedName("id")
    val id: String? = null,
    @SerializedName("driver_id")
    val driverId: String? = null,
    @SerializedName("device_id")
    val deviceId: String? = null,
    @SerializedName("trigger_type")
    val triggerType: Int = 0,
    @SerializedName("driver_delivery_id")
    val driverDeliveryId: String? = null,
    @SerializedName("expire_time")
    val expireTime: String? = null,
    @SerializedName("attempt_times")
    val attemptTimes: Int = 0, // number of times driver has attempted in the past
    @SerializedName("task_status")
    val taskStatus: Int = 0
)
