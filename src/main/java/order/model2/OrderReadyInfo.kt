/*
 * Groups the delivery_order, order and store JSON objects into nullable nested models.
 */
package order.model2

import com.google.gson.annotations.SerializedName

data class OrderReadyInfo(
    @SerializedName("delivery_order")
    val deliveryInfo: DeliveryInfo? = null,
    @SerializedName("order")
    val orderInfo: OrderInfo? = null,
    @SerializedName("store")
    val storeInfo: StoreInfo? = null
)
