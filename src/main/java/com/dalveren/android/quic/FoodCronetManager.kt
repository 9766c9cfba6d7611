/*
 * Sets up a process-wide Cronet networking stack from a CronetConfigSource and acts as the gate
 * other code uses to reach it. initCronet stores the config, returns early if CronetUtils reports
 * Cronet disabled, then builds a CronetConfiguration and hands it to the lazily created
 * cronetService. After that it optionally registers QUIC URLs, installs a DNS resolver and wires
 * up logging. The inited flag is set only at the very end. Until then, interceptWithCronet returns
 * requests unchanged and the listener registrations are dropped with a warning.
 */
package com.dalveren.android.quic

import android.os.Environment
import app.cronet.CronetConfig
import app.cronet.CronetConfigSource
import app.init.named.HttpConfig
import app.logging2.LogManager
import appstate.AppContextHolder
import app.locale.RolloutChecker
import com.dalveren.android.foody.kit.common.LazyFactory
import com.dalveren.cronet.config.CronetConfiguration
import com.dalveren.cronet.lib.CronetFactory
import com.dalveren.cronet.lib.CronetServiceImpl
import com.dalveren.cronet.lib.utils.LogListener
import com.dalveren.cronet.lib.utils.LogUtils
import com.dalveren.cronet.service.CronetEventListener
import com.dalveren.cronet.service.CronetQuicMetricsListener
import com.dalveren.cronet.service.listener.HostResolverListener
import java.text.SimpleDateFormat
import java.util.Locale
import org.chromium.net.impl.CronetUrlRequestContext

object FoodCronetManager {

    /**
     * Volatile so that a thread calling interceptWithCronet or a register method sees the true
     * value written at the end of initCronet.
     */
    @Volatile
    var inited = false
        private set
    /**
     * Filled from bridge.cacheSize and used as the second argument to the QUIC rollout check; it
     * stays -1 until initCronet runs.
     */
    var configVersion = -1L
        private set
    var cronetConfigs: CronetConfig? = null
        private set
    var hosts: List<String>? = null
        private set
    val cronetService by LazyFactory.create { CronetServiceImpl() }


    @JvmStatic
    fun initCronet(bridge: CronetConfigSource) {
        // Config and version are stored before the enable check, so getCurrentCronetConfigs
        // returns them even when Cronet ends up disabled and inited stays false.
        cronetConfigs = bridge.config
        configVersion = bridge.cacheSize

        if (!CronetUtils.cronetEnable()) {
            LogManager.i("Cronet") { "Cronet sdk is disabled!" }
            return
        }

        // Only assigned past the enable check, so hosts stays null while Cronet is disabled.
        hosts = bridge.hosts

        // A null config falls back to multiple addresses off and a cache size of 20971520; retry
        // intervals and force-timeout hosts are passed through as null.
        val cronetConfiguration = CronetConfiguration.Builder()
            .multipleAddressEnabled(cronetConfigs?.multipleAddressEnable ?: false)
            .connectTimeoutRetryIntervals(cronetConfigs?.connectTimeoutRetryIntervals)
            .cronetCacheMaxSize(cronetConfigs?.cacheSize ?: 20971520L)
            .forceTimeoutHosts(cronetConfigs?.cronetHosts).build()

        cronetService.initCronet(AppContextHolder.context, cronetConfiguration)

        // QUIC:
        if (RolloutChecker.isInRollout(cronetConfigs?.quicGrayscalePercent, configVersion)) {
            // Only runs when the rollout check accepts quicGrayscalePercent for this
            // configVersion; otherwise no QUIC URLs are registered.
            initQuicPath()
        }

        // DNS
        initDns(bridge)

        // Logger:
        initLogger(bridge)
        LogManager.d("Cronet") { "Cronet sdk init!" }
        // Set last, so the gated methods below stay inactive unless every preceding step completed
        // without throwing.
        inited = true
    }


    fun initDns(bridge: CronetConfigSource) {
        // With no resolver listener on the bridge, no host resolver is set on the service.
        bridge.hostResolverListener?.let { resolverListener ->
            cronetService.setHostResolver(object : HostResolverListener {
                override fun lookup(host: String): Array<String>? {
                    // The delegate's result, which may be null, is returned unchanged; the wrapper
                    // only adds a debug log of each lookup.
                    val result = resolverListener.lookup(host)
                    LogManager.d("Cronet") { "lookup() >>> domain:$host, ip:${result.contentToString()}" }
                    return result
                }
            })
        }
    }

    fun initLogger(bridge: CronetConfigSource) {
        // The net log file is only started when the bridge reports Cronet enabled; listener
        // forwarding below is installed either way.
        if (bridge.isCronetEnabled) {
            setLogPath()
        }

        // Library logging is switched on only in debug mode. Each level is forwarded to
        // LogManager, and a null message becomes an empty string.
        LogUtils.setLogEnabled(AppContextHolder.debugMode)
        LogUtils.setLogListener(object: LogListener {
            override fun w(tag: String, message: String?) {
                LogManager.w(tag) { message.orEmpty() }
            }

            override fun d(tag: String, message: String?) {
                LogManager.d(tag) { message.orEmpty() }
            }

            override fun i(tag: String, message: String?) {
                LogManager.i(tag) { message.orEmpty() }
            }

            override fun e(tag: String, message: String?) {
                LogManager.e(tag) { message.orEmpty() }
            }

            override fun v(tag: String, message: String?) {
                LogManager.v(tag) { message.orEmpty() }
            }
        })
    }

    fun initQuicPath() {
        // Null entries and null path lists are skipped. Each remaining host/path pair is
        // registered separately, so a host with two paths produces two addQuicUrl calls.
        cronetConfigs?.quicPathConfig?.forEach { quicPath ->
            quicPath?.path?.forEach { path ->
                cronetService.addQuicUrl(quicPath.host, path)
                LogManager.d("Cronet") { "mConetService.addQuicUrl() >>> ${quicPath.host}, $path" }
            }
        }
    }

    /**
     * 拦截请求，尝试用 Cronet 处理网络请求
     * @param config 网络配置
     * @return 处理后的网络配置；Cronet 未初始化时原样返回 config
     */
    fun interceptWithCronet(config: HttpConfig): HttpConfig {
        if (!inited) {
            LogManager.w("Cronet") { "interceptWithCronet() >>> Cronet not init" }
            return config
        }
        return CronetUtils.interceptWithCronet(config)
    }

    fun registerCronetEventListener(listener: CronetEventListener) {
        if (!inited) {
            LogManager.w("Cronet") { "registerCronetEventListener() >>> Cronet not ready" }
            return
        }
        cronetService.registerCronetListener(listener)
    }

    fun registerQuicMetricsListener(listener: CronetQuicMetricsListener) {
        if (!inited) {
            LogManager.w("Cronet") { "registerQuicMetricsListener() >>> Cronet not ready" }
            return
        }
        cronetService.registerQuicMetricsListener(listener)
    }

    fun setLogPath() {
        val dir = AppContextHolder
            .context
            .getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS)

        // If external storage gives no directory, no net log is started.
        dir?.absolutePath?.let {
            // Yields, for example, quic_log_03_07_14_05_09.txt. Locale.US keeps the digits ASCII
            // whatever the device locale is.
            val logPath = "$it/quic_log_" + SimpleDateFormat(
                "MM_dd_HH_mm_ss",
                Locale.US
            ).format(System.currentTimeMillis()) + ".txt"

            LogManager.d("Cronet") { "setLogPath() >>> Path: $logPath" }
            (CronetFactory.get().cronetEngine as? CronetUrlRequestContext)?.startNetLogToFile(
                logPath,
                true
            )
        }
    }
}
