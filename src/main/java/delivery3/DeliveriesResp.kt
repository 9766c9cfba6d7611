/*
 * Response body pairing an untyped list of delivery orders with an optional driver delivery order,
 * both private.
 */
package delivery3

import app.delivery.model.DriverDeliveryOrder
import com.google.gson.annotations.SerializedName

data class DeliveriesResp(
        @SerializedName("delivery_orders") private val deliveryOrder: List<Any>? = null,
        @SerializedName("driver_delivery_order") private val driverDeliveryOrder: DriverDeliveryOrder? = null
)
