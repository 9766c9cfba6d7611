/*
 * Gson model for a cancelled delivery; every field is nullable with a null default, so keys absent
 * from JSON leave fields null, and only cancelReason and cancelSource are read-only.
 */
package ordercancel

import com.google.gson.annotations.SerializedName

data class CancelledDelivery(
    @SerializedName("id") var id: String? = null,
    @SerializedName("order_id") var orderId: String? = null,
    @SerializedName("store_id") var storeId: String? = null,
    @SerializedName("pickup_seq") var pickupSeq: Int? = null,
    @SerializedName("parking_fee") var parkingFee: String? = null,
    @SerializedName("service_type") var serviceType: String? = null,
    @SerializedName("express_id") var expressId: String? = null,
    @SerializedName("cancel_reason") val cancelReason: Int? = null,
    @SerializedName("cancel_source") val cancelSource: Int? = null
)
