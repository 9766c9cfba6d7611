package app.order

import l9.c_2

/**
 * Every id defaults to zero, so an absent id reads as 0. task_id alone is an Int, not a Long.
 */
class OrderIds(
    @c_2("orderid")
    val order_id: Long = 0L,
    @c_2("checkout_id")
    val checkout_id: Long = 0L,
    @c_2("refund_id")
    val refund_id: Long = 0L,
    @c_2("return_id")
    val return_id: Long = 0L,
    @c_2("shop_id")
    val shop_id: Long = 0L,
    @c_2("item_id")
    val item_id: Long = 0L,
    @c_2("buyer_id")
    val buyer_id: Long = 0L,
    @c_2("task_id")
    val task_id: Int = 0,
    @c_2("withdrawal_id")
    val withdrawal_id: Long = 0L,
    @c_2("transaction_id")
    val transaction_id: Long = 0L
)
