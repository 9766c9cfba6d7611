/*
 * Wraps a versioned config reply; success defaults to false and the settings sit under
 * result.dnsHttpdns.
 */
package dns.config

import com.google.gson.annotations.SerializedName

data class ServerConfigV2Response(
    @SerializedName("version") var version: String? = null,
    @SerializedName("success") var success: Boolean = false,
    @SerializedName("result") var result: Result? = null
)
