/*
 * Holds an order's related ids, mapped by Gson from snake_case JSON keys. Each field defaults to 0
 * when absent.
 */
package app.order

import com.google.gson.annotations.SerializedName

/**
 * Not a data class, so equals compares identity rather than field values.
 */
class OrderIds(
    @SerializedName("orderid")
    val orderId: Long = 0L,
    @SerializedName("checkout_id")
    val checkoutId: Long = 0L,
    @SerializedName("refund_id")
    val refundId: Long = 0L,
    @SerializedName("return_id")
    val returnId: Long = 0L,
    @SerializedName("shop_id")
    val shopId: Long = 0L,
    @SerializedName("item_id")
    val itemId: Long = 0L,
    @SerializedName("buyer_id")
    val buyerId: Long = 0L,
    @SerializedName("task_id")
    val taskId: Int = 0,
    @SerializedName("withdrawal_id")
    val withdrawalId: Long = 0L,
    @SerializedName("transaction_id")
    val transactionId: Long = 0L
)
