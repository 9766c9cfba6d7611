/*
 * Wraps the dns_httpdns object; it stays null when the key is absent.
 */
package dns.config

import com.google.gson.annotations.SerializedName

data class Result(
    @SerializedName("dns_httpdns") var dnsHttpdns: DnsHttpdns? = null
)
