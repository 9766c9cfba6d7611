/*
 * Pairs a host name with optional Info, serialised under the host and info keys.
 */
package dns.config

import com.google.gson.annotations.SerializedName

data class HostBody(
    @SerializedName("host") val host: String,
    @SerializedName("info") val info: Info?,
)
