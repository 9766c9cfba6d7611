/*
 * Groups three optional per-business InfoOption entries under snake_case JSON keys; each stays
 * null unless the caller supplies one.
 */
package app.chat

import com.google.gson.annotations.SerializedName

data class ConvInfoOption(
    @SerializedName("shopee_food_option")
    val shopeeFoodOption: InfoOption? = null,
    @SerializedName("spx_instant_option")
    val spxInstantOption: InfoOption? = null,
    @SerializedName("buyer_food_driver_option")
    val buyerFoodDriverOption: InfoOption? = null
)
