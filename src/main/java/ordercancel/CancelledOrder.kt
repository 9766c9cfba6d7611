/*
 * Gson model for a cancelled order; short_code maps to spxShortCode, and absent keys leave fields
 * null.
 */
package ordercancel

import com.google.gson.annotations.SerializedName

data class CancelledOrder(
    @SerializedName("id") var id: String? = null,
    @SerializedName("service_type") var serviceType: String? = null,
    @SerializedName("reference_order_id") var referenceOrderId:String? = null,
    @SerializedName("short_code") var spxShortCode:String? = null
)
