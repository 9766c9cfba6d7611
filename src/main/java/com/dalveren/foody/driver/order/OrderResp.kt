/*
 * Gson model of an order with item count, items, store and delivery address.
 */
package com.dalveren.foody.driver.order

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import delivery.DeliveryAddress

@Keep
data class OrderResp(
    @SerializedName("item_quantity")
    val item_quantity: Int = 0,
    @SerializedName("items")
    val items: List<Item>? = null,
    @SerializedName("store")
    val storeId: StoreId? = null,
    @SerializedName("delivery_address")
    val deliveryAddress: DeliveryAddress? = null
)
