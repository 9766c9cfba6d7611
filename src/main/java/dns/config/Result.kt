package dns.config

import l9.SerializedName

/**
 * dnsHttpdns defaults to null, so callers must handle a result without it.
 */
data class Result(
    @SerializedName("dns_httpdns") var dnsHttpdns: DnsHttpdns? = null
)
