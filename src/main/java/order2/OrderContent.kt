/*
 * Gson model holding the reference_order_id of an order detail, which is null when the field is
 * missing.
 */
package order2

import com.google.gson.annotations.SerializedName

data class OrderContent(
    @SerializedName("reference_order_id")
    val referenceOrderId: String? = null,
) {
    override fun toString(): String {
        return "OrderContent(referenceOrderId=$referenceOrderId)"
    }
}
