/*
 * Response from a take-order action, mapped by Gson from snake_case keys. It holds the driver
 * order id, the delivery order ids, and an optional face verification task id with its expire
 * time, which stay null when absent.
 */
package delivery

import com.google.gson.annotations.SerializedName

data class TakeOrderActionResp (
    @SerializedName("driver_delivery_order_id")
    val driverDeliveryOrderId: String = "",
    @SerializedName("delivery_order_ids")
    val deliveryIds: List<String> = emptyList(),
    @SerializedName("accept_face_verification_task_id")
    val faceVerificationTaskId: String? = null,
    @SerializedName("accept_face_verification_task_expire_time")
    val expireTime: String? = null
)
