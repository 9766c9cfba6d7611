/*
 * Gson model of one geocoding result: formatted address, its source and parsed address components.
 */
package geocode

import com.google.gson.annotations.SerializedName

data class PoiResult(
    @SerializedName("formatted_address") val formattedAddress: String? = null,
    @SerializedName("source") val source: String? = null,
    @SerializedName("address_components") val addressComponents: List<AddressComponent>? = null
)
