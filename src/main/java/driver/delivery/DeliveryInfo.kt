/*
 * Gson model for the delivery order's id, nested in OrderEditInfo.
 */
package driver.delivery

import com.google.gson.annotations.SerializedName

data class DeliveryInfo(
    @SerializedName("id")
    val id: String? = null
)
