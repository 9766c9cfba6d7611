/*
 * Serves as an OkHttp Dns. It first asks DnsManager's currently selected host resolver for IP
 * strings, turns the valid ones into InetAddress objects and returns them. Otherwise it falls back
 * to the system resolver. Hostnames that are IP literals or whitelisted, and every lookup while
 * DNS is disabled in settings, go straight to Dns.SYSTEM. On the fallback path, the total lookup
 * time is compared with a configurable threshold and logged when it is slow.
 */
package net.zalrorix

import app.network.address.ApiConstants
import app.network.address.DomainValidator
import app.network.address.Logger2
import okhttp3.Dns
import java.net.InetAddress

class DnsImpl : okhttp3.Dns {
    companion object DnsCompanion {

    }

    override fun lookup(hostname: String): List<InetAddress> {
        val startTime = System.currentTimeMillis()
        // Stays 0 unless the resolver returned a list; then it marks when IP parsing finished, so
        // the slow log reads start#parsed#end.
        var transDnsTime: Long = 0
        return if (useSystemResolver(hostname)) {
            Dns.SYSTEM.lookup(hostname)
        } else {
            val hostIps = DnsManager.hostResolver.getHostIps(hostname)
            if (null != hostIps) {
                Logger2.info("DNSImpl", "dns-lookup:  $hostname ==========> $hostIps")
                val hostList = resolveIps(hostIps)
                transDnsTime = System.currentTimeMillis()
                // An empty parsed list, such as one where every entry is malformed, falls through
                // to the system resolver instead of returning nothing.
                if (0 < hostList.size) {
                    trackResolvedAddresses(hostList)
                    return hostList
                }
            }
            // finally logs timing even when Dns.SYSTEM throws UnknownHostException; the early
            // return above and the system-only branch skip this timing.
            return try {
                Dns.SYSTEM.lookup(hostname)
            } finally {
                val endTime = System.currentTimeMillis()
                logSlowLookup(startTime, transDnsTime, endTime)
            }
        }
    }

    private fun logSlowLookup(startTime: Long, transDnsTime: Long, endTime: Long) {
        // A threshold of 0 or less turns the log off. With threshold 500 and start 1000, an end of
        // 1600 logs and an end of 1500 does not.
        if (0L >= DnsManager.settings.slowLookupThresholdMs())
            return
        if ((endTime - startTime) > DnsManager.settings.slowLookupThresholdMs()) {
            Logger2.warn("dns:$startTime#$transDnsTime#$endTime")
        }
    }

    private fun resolveIps(hostIps: ArrayList<String>): ArrayList<InetAddress> {
        val hostList = ArrayList<InetAddress>()
        for (hostIp in hostIps) {
            try {
                if (!DomainValidator.isIpAddress(hostIp)) {
                    Logger2.info("DNSImpl", "domain resolve ips data: [$hostIp] format error ")
                    continue
                }
                hostList.add(InetAddress.getByName(hostIp))
            } catch (ex: java.lang.Exception) {
            }
        }
        return hostList
    }

    private fun trackResolvedAddresses(addresses: ArrayList<InetAddress>) {
        if (DnsManager.settings.isTrackingEnabled()) {
            // Records the identity hash of the returned list object, not of the addresses in it,
            // and only while tracking is enabled.
            DnsManager.settings.resolvedAddressHashes().add(System.identityHashCode(addresses))
        }
    }

    private fun useSystemResolver(hostname: String): Boolean {
        return !DnsManager.settings.isDnsEnabled() ||
                DomainValidator.isIpAddress(hostname) ||
                ApiConstants.isWhitelistedHost(hostname)
    }

}
