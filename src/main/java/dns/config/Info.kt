/*
 * Describes per-host details: version, prelist and blacklist domains, ISP, network and Geo
 * location, all nullable except the ttl_max_expired flag.
 */
package dns.config

import com.google.gson.annotations.SerializedName

data class Info(
    @SerializedName("version") val version: Int?,
    @SerializedName("prelist") val prelist: List<String>?,
    @SerializedName("blacklist") val blacklist: List<String>?,
    @SerializedName("ttl_max_expired") val ttlMaxExpired: Boolean,
    @SerializedName("ISP") val isp: String?,
    @SerializedName("geo") val geo: Geo?,
    @SerializedName("network") val network: String?,
)
