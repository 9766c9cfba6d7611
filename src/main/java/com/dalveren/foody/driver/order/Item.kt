package com.dalveren.foody.driver.order

import androidx.annotation.Keep
import l9.c_2

/**
 * cart_item stays null when absent, so callers must handle null.
 */
@Keep
data class Item(

    @field:c_2("cart_item")
    val cart_item: CartItem? = null
)
