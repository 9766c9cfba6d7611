/*
 * Holds a longitude and latitude pair read from the lng and lat keys.
 */
package dns.config

import com.google.gson.annotations.SerializedName

data class Geo(
    @SerializedName("lng") val lng: Double,
    @SerializedName("lat") val lat: Double,
)
