package app.network.address

import dns.config.DomainResponse

/** A resolve answer is usable when it names a host, carries only IP literals and a positive ttl. */
object DataVerify {
    @JvmStatic
    fun verifyDomainResolve(response: DomainResponse?): Boolean {
        if (response == null || response.host.isNullOrEmpty()) return false
        val ips = response.ips ?: return false
        return ips.isNotEmpty() && ips.all { DomainValidator.isIpAddress(it) } && response.ttl > 0
    }
}
