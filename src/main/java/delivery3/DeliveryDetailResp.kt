/*
 * Holds the detail of one delivery as read from JSON under snake_case keys, with the order it
 * refers to nested as a ReferOrder.
 */
package delivery3

import com.google.gson.annotations.SerializedName
import delivery.DeliveryAddress

/**
 * pickUpSeq and deliveryStatus default to -1 when built without them, so a missing value differs
 * from 0; pickUpSeq alone can be changed.
 */
data class DeliveryDetailResp(
        @SerializedName("id") val deliveryId: String? = null,
        @SerializedName("order_id") val orderId: String? = null,
        @SerializedName("pickup_seq") var pickUpSeq: Int = -1,
        @SerializedName("store_id") val storeId: Long = 0,
        @SerializedName("delivery_address") val deliveryAddress: DeliveryAddress? = null,
        @SerializedName("delivery_status") val deliveryStatus: Int = -1,
        @SerializedName("driver_delivery_order_id") val driverDeliveryOrderId: String? = null,
        @SerializedName("service_type") val serviceType: Int = 0,
        @SerializedName("refer_order") val referOrder: ReferOrder? = null)

/** The order this delivery refers to; the chat header calls its phone. */
data class ReferOrder(@SerializedName("phone") val phone: String? = null)
