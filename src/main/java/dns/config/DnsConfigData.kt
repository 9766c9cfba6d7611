/*
 * Holds DNS server settings; the lists are nullable, and only interval and update time are
 * reassignable.
 */
package dns.config

data class DnsConfigData(
    val serverIPs: ArrayList<String>?,
    val degradePeriodSecond: Int,
    val supportDomains: ArrayList<String>?,
    val notSupportDomains: ArrayList<String>?,
    val freqLimit: Int,
    var configQueryIntervalSecond: Int,
    var lastUpdateTime: Long
)
