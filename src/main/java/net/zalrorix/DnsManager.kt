/*
 * Acts as the central singleton for the DNS layer. It holds DnsSettings and one instance each of
 * the v1 and v2 host resolvers and server-config services, and hands out whichever one the
 * settings select at the moment of access. setDnsEnabled writes the enabled flag both to SpUtils
 * storage and to settings. restoreDnsEnabled copies the stored value back into settings, so
 * settings reflect a stored choice only after it runs. It also keeps an optional config listener
 * and an address list.
 */
package net.zalrorix

import app.hostresolver.HostResolver
import app.hostresolver.HostResolverV1
import app.hostresolver.HostResolverV2
import app.network.address.Logger2
import app.network.address.SpUtils
import app.serverconfig.ServerConfigService
import app.serverconfig.ServerConfigV1
import app.serverconfig.ServerConfigV2
import network.preload.DnsSettings
import dns.config.DnsConfigData
import java.net.InetAddress
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.Executors

object DnsManager {
    @JvmStatic fun getInstance() = this
    @get:JvmName("instanceValue") val instance get() = this
    val settings: DnsSettings = DnsSettings()

    /**
     * A single-thread executor, so tasks submitted to it run one at a time in submission order.
     */
    val executor = Executors.newSingleThreadExecutor()
    private val configV1: ServerConfigService = ServerConfigV1()
    private val configV2: ServerConfigService = ServerConfigV2()
    private val resolverV1: HostResolver = HostResolverV1()
    private val resolverV2: HostResolver = HostResolverV2()

    /**
     * Evaluated and logged on every access; a caller that keeps the returned resolver will not see
     * a later switch.
     */
    val hostResolver: HostResolver get() {
        return when (settings.useHostResolverV2()) {
            true -> {
                Logger2.info("DNSManager", "using host resolve v2 instance")
                resolverV2
            }
            else -> {
                Logger2.info("DNSManager", "using host resolve v1 instance")
                resolverV1
            }
        }
    }

    /**
     * Uses the same per-access selection as hostResolver, driven by useConfigV2.
     */
    val configProvider: ServerConfigService get() {
        return when {
            settings.useConfigV2() -> {
                Logger2.info("DNSManager", "using config v2 instance")
                configV2
            }
            else -> {
                Logger2.info("DNSManager", "using config v1 instance")
                configV1
            }
        }
    }

    fun setDnsEnabled(target: Boolean) {
        SpUtils.putBoolean("DNS_ENABLED_KEY", target)
        settings.setEnabled(target)
    }

    /**
     * Reads settings rather than storage, so before restoreDnsEnabled it reports whatever
     * DnsSettings starts with.
     */
    fun isHttpDnsEnabled() = settings.isEnabled

    /** Told of each server config that takes effect; none unless the host app sets one. */
    fun interface ConfigListener {
        fun onEvent(config: DnsConfigData?)
    }

    /**
     * Volatile, so a listener set on one thread is seen by readers on others; null means no one is
     * told.
     */
    @Volatile
    private var configListener: ConfigListener? = null

    fun getConfigListener() = configListener

    fun setConfigListener(listener: ConfigListener?) {
        configListener = listener
    }

    /**
     * The addresses NetworkAddressFilter matches answers against; nothing in the SDK adds to it
     * yet, so it stays empty.
     */
    private val inetAddresses = CopyOnWriteArrayList<InetAddress>()

    /**
     * Returns the live list behind a read-only type, and never null despite the nullable return
     * type.
     */
    fun getInetAddresses(): List<InetAddress>? = inetAddresses

    fun restoreDnsEnabled() {
        // An absent key yields false, so DNS stays off until setDnsEnabled(true) has been stored.
        settings.setEnabled(SpUtils.getBoolean("DNS_ENABLED_KEY", false))
    }

}
