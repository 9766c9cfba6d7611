/*
 * Maps one resolved-host reply: addresses in ips, ttl and ttl_max, client address and resolve
 * time; only version and host are nullable.
 */
package dns.config

import com.google.gson.annotations.SerializedName

data class DomainResponse(
    @SerializedName("version") var version: Int?,
    @SerializedName("host") var host: String?,
    @SerializedName("client_ip") var clientIp: String,
    @SerializedName("ips") var ips: ArrayList<String>,
    @SerializedName("ttl") var ttl: Int,
    @SerializedName("ttl_max") var ttlMax: Int,
    @SerializedName("domain_resolve_time") var domainResolveTime: Long
)
