package driver.faceverify

import l9.c_2

/**
 * Numeric fields default to 0 when absent, and expireTime is kept as an unparsed string.
 */
data class FaceVerificationTask(
    @c_2("id")
    val id: String? = null,
    @c_2("driver_id")
    val driverId: String? = null,
    @c_2("device_id")
    val deviceId: String? = null,
    @c_2("trigger_type")
    val triggerType: Int = 0,
    @c_2("driver_delivery_id")
    val driverDeliveryId: String? = null,
    @c_2("expire_time")
    val expireTime: String? = null,
    @c_2("attempt_times")
    val attemptTimes: Int = 0, // number of times driver has attempted in the past
    @c_2("task_status")
    val taskStatus: Int = 0
)
