/*
 * Gson model that wraps an optional cart item read from the "cart_item" key.
 */
package com.dalveren.foody.driver.order

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class Item(

    @field:SerializedName("cart_item")
    val cart_item: CartItem? = null
)
