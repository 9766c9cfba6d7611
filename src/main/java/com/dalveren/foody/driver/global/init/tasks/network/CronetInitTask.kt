/*
 * Startup task that initializes the Cronet service found by SpearServiceLoader, then registers
 * request and QUIC metrics listeners on it. The config source uses custom getters, so each value
 * is computed when the service reads it, not when the task runs. If no service is found, all three
 * calls are skipped.
 */
package com.dalveren.foody.driver.global.init.tasks.network

import app.cronet.CronetConfig
import app.cronet.CronetConfigSource
import app.cronet.QuicPath
import app.config.holder.ConfigHolder
import app.logging2.LogManager
import app.services.SpearServiceLoader
import appstate.AppContextHolder
import com.dalveren.android.cronet.service.ICronetService
import com.dalveren.android.httpdns.HttpDnsManager
import com.dalveren.cronet.service.listener.HostResolverListener
import com.dalveren.foody.driver.apm.network.CronetRequestMetricsEventListener
import com.dalveren.foody.driver.apm.network.QuicConnectionMetricsEventListener
import com.dalveren.foody.driver.global.GlobalConfig
import com.dalveren.foody.driver.login.business.LoginRepository
import app.startup.graph.BaseTask
import sp.BooleanSpDelegate
import sp.IntSpDelegate

class CronetInitTask : BaseTask() {

    companion object {
        private const val TAG = "CronetInitTask"
    }

    /**
     * These debug switches are read through delegates from CRONET_TEST_CONFIG, with mode 0 and
     * false as the defaults when nothing is stored.
     */
    private val cronetDebugMode by IntSpDelegate("CRONET_TEST_CONFIG", "CRONET_TEST_MODE", 0)
    private val isDebugLogsEnabled by BooleanSpDelegate("CRONET_TEST_CONFIG", "DEBUG_LOG_ENABLE", false)

    override fun run() {
        initCronet()
    }

    private fun initCronet() {
        SpearServiceLoader.getService(ICronetService::class.java)?.initCronet(
            object : CronetConfigSource {
                override val config: CronetConfig? get() {
                    // A stored mode only takes effect in debug builds and only when it is nonzero.
                    // Otherwise the remotely delivered global cronetConfig is used, which may be
                    // null.
                    return if (AppContextHolder.isDebugEnabled && cronetDebugMode != 0) {
                        LogManager.logDebug(TAG) { "Force using cronet via debug" }
                        buildCronetConfig()
                    } else {
                        ConfigHolder.getAppConfigManager().getAppGlobalConfig().cronetConfig
                    }
                }

                override val hosts: List<String> get() {
                    // The single host is the base URL with api/driver/configs appended directly,
                    // so the base URL must end with a slash.
                    return listOf(GlobalConfig.apiBaseUrl + "api/driver/configs")
                }

                override val cacheSize: Long get() {
                    return LoginRepository.getDriverInfo().userId
                }

                override val isCronetEnabled: Boolean get() {
                    return AppContextHolder.isDebugEnabled && isDebugLogsEnabled
                }

                override val hostResolverListener: HostResolverListener? get() {
                    // A new HttpDNS resolver is built on each read while HttpDNS is enabled;
                    // otherwise no listener is returned.
                    return if (HttpDnsManager.isEnabled()) {
                        LogManager.logDebug(TAG) { "dnsResolver() >>> use HttpDNS" }
                        HttpDnsHostResolver()
                    } else {
                        null
                    }
                }
            }
        )
        SpearServiceLoader.getService(ICronetService::class.java)
            ?.registerCronetEventListener(CronetRequestMetricsEventListener())
        SpearServiceLoader.getService(ICronetService::class.java)
            ?.registerQuicMetricsListener(QuicConnectionMetricsEventListener())
    }

    private fun buildCronetConfig(): CronetConfig {
        return CronetConfig(
            cronetGrayscalePercent = if (cronetDebugMode == 1) 0 else 100,
            cronetHosts = GlobalConfig.hosts,
            quicGrayscalePercent = if (cronetDebugMode == 2) 0 else 100,
            quicPathConfig = GlobalConfig.hosts.map { host ->
                QuicPath(
                    host = host,
                    port = "443",
                    altPort = "443",
                    path = listOf(
                        "/*"
                    )
                )
            }
        )
    }
}
