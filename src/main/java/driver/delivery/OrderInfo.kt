/*
 * Gson model for an order's id and its pickup sequence.
 */
package driver.delivery

import com.google.gson.annotations.SerializedName

data class OrderInfo(
    @SerializedName("id")
    val id: String? = null,
    @SerializedName("pickup_seq")
    val pickUpSeq: Int? = null
)
