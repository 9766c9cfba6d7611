/*
 * Gson model for a delivery order, holding only a nullable id.
 */
package order.model2

import com.google.gson.annotations.SerializedName

data class DeliveryInfo(
    @SerializedName("id")
    val id: String? = null
)
