package order2

import com.google.gson.annotations.SerializedName

/**
 * An SPX order's detail (api/driver/spx/orders/{id}); the chat toolbar reads the reference order id
 * of the shop order it belongs to.
 */
data class OrderDetailResponse(
    @SerializedName("content")
    val content: Content? = null
) {
    data class Content(
        @SerializedName("reference_order_id")
        val referenceOrderId: String? = null
    )
}
