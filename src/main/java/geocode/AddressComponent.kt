/*
 * Gson model of one geocoding address component; absent JSON keys leave fields null.
 */
package geocode

import com.google.gson.annotations.SerializedName

data class AddressComponent(
    @SerializedName("long_name") val longName: String? = null,
    @SerializedName("short_name") val shortName: String? = null,
    @SerializedName("types") val types: List<String>? = null,
) {
    companion object
}
