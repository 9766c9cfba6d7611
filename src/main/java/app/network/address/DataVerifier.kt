package app.network.address

import dns.config.DnsConfigData

/** A server config is usable when it names at least one valid resolver IP and a request limit. */
object DataVerifier {
    @JvmStatic
    fun verify(config: DnsConfigData?): Boolean {
        if (config == null || config.freqLimit <= 0) return false
        val ips = config.serverIPs ?: return false
        return ips.isNotEmpty() && ips.all { DomainValidator.isValidIp(it) }
    }
}
