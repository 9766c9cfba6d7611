/*
 * Pairs a latitude and longitude with an optional delivery id; both coordinates default to 0.0.
 */
package app.dto

import com.google.gson.annotations.SerializedName

class DeliveryLocation(
    @SerializedName("latitude")
    val latitude: Double = 0.0,
    @SerializedName("longitude")
    val longitude: Double = 0.0,
    @SerializedName("deliveryId")
    val deliveryId: String? = null,
)
