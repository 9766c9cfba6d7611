/*
 * One server certificate entry pairing a nullable host list with its nullable pin strings.
 */
package netconfig

import com.google.gson.annotations.SerializedName

data class ServerCertInfo(
    @SerializedName("hosts") val hosts: List<String>?,
    @SerializedName("pins") val pins: List<String>?,
)
