/*
 * Identifies an order by id, buyer and biz id plus version and service type; every field is
 * nullable, with -1 defaults for buyerId and bizId.
 */
package app.dto

import com.google.gson.annotations.SerializedName

data class OrderInfo(
    @SerializedName("orderId") val orderId: String? = "",
    @SerializedName("buyerId") val buyerId: Long? = -1,
    @SerializedName("bizId") val bizId: Int? = -1,
    @SerializedName("orderVersion") private val orderVersion: Int? = 0,
    @SerializedName("serviceType") private val serviceType: Int? = 0,
)
