package app.order

import com.google.gson.annotations.SerializedName

/**
 * Every id defaults to zero, so an absent id reads as 0. task_id alone is an Int, not a Long.
 */
class OrderIds(
    @SerializedName("orderid")
    val order_id: Long = 0L,
    @SerializedName("checkout_id")
    val checkout_id: Long = 0L,
    @SerializedName("refund_id")
    val refund_id: Long = 0L,
    @SerializedName("return_id")
    val return_id: Long = 0L,
    @SerializedName("shop_id")
    val shop_id: Long = 0L,
    @SerializedName("item_id")
    val item_id: Long = 0L,
    @SerializedName("buyer_id")
    val buyer_id: Long = 0L,
    @SerializedName("task_id")
    val task_id: Int = 0,
    @SerializedName("withdrawal_id")
    val withdrawal_id: Long = 0L,
    @SerializedName("transaction_id")
    val transaction_id: Long = 0L
)
