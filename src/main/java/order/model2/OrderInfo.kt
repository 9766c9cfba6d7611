/*
 * Gson model for an order id and its pickup_seq sequence number.
 */
package order.model2

import com.google.gson.annotations.SerializedName

data class OrderInfo(
    @SerializedName("id")
    val id: String? = null,
    @SerializedName("pickup_seq")
    val pickUpSeq: Int? = null
)
