/*
 * Gson model that groups delivery, order and store info under their JSON keys, each one optional.
 */
package driver.delivery

import com.google.gson.annotations.SerializedName

data class OrderEditInfo(
    @SerializedName("delivery_order")
    val deliveryInfo: DeliveryInfo? = null,
    @SerializedName("order")
    val orderInfo: OrderInfo? = null,
    @SerializedName("store")
    val storeInfo: StoreInfo? = null,
)
