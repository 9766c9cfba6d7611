package app.chat

import l9.c_2

/**
 * Every option defaults to null; callers set only the ones they need.
 */
data class ConvInfoOption(
    @c_2("shopee_food_option")
    val shopeeFoodOption: InfoOption? = null,
    @c_2("spx_instant_option")
    val spxInstantOption: InfoOption? = null,
    @c_2("buyer_food_driver_option")
    val buyerFoodDriverOption: InfoOption? = null
)
