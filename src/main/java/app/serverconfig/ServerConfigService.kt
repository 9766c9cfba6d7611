/*
 * Common contract for the server config loaders: loading, refreshing, host checks and reading the
 * active config.
 */
package app.serverconfig

import dns.config.DnsConfigData

interface ServerConfigService {
    fun loadConfigData(configData: String, defaultConfig: Boolean)
    fun loadConfig()
    fun requestConfig(force: Boolean = false)
    fun isHostAllowed(host: String): Boolean
    fun getConfig(): DnsConfigData?
    val dnsConfig: DnsConfigData? get() = getConfig()
}
