/*
 * Sets up a single HTTP DNS resolver from a bridge's settings, and gives OkHttp a Dns and an
 * interceptor only once setup has finished and the resolver's configuration reports it is enabled.
 * init configures the HttpDNS instance in this order: data storage in a preferences store, an
 * upload listener that only logs, a shared OkHttp client, and logging routed to LogManager. It
 * then starts the instance and sets the initialized flag. Every other public method checks
 * isEnabled first and returns null or does nothing when it is false, so init must run before they
 * have any effect.
 */
package com.dalveren.android.httpdns

import android.content.SharedPreferences
import app.pop.config.PopSettings as HttpDnsBridge
import appstate.AppContextHolder
import com.dalveren.android.foody.kit.common.LazyFactory
import com.dalveren.httpdns.HttpDNS
import net.zalrorix.DnsImpl
import network.preload.HttpDnsLogListener
import app.network.address.Logger2
import app.httpdns.DnsHeaderInterceptor
import app.httpdns.WhitelistHostnameVerifier
import listener.UploadListener
import app.logging2.LogManager
import okhttp3.Dns
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import prefs.MmkvPrefsCache
import dns.storage.DataStore
import java.util.concurrent.TimeUnit

object HttpDnsManager {
    /**
     * The preferences store is named "HttpDNS" and is used both by the DataStore below and by
     * callers of getPrefs.
     */
    private val prefs = MmkvPrefsCache.getPreferences("HttpDNS")

    /**
     * The client is built on first access and shared with HttpDNS. NonIOExceptionInterceptor makes
     * any failure reach OkHttp callers as an IOException.
     */
    val defaultOkHttpClient: OkHttpClient by LazyFactory.create {
        OkHttpClient().newBuilder()
            .readTimeout(30, TimeUnit.SECONDS)
            .connectTimeout(30, TimeUnit.SECONDS)
            .hostnameVerifier(WhitelistHostnameVerifier())
            .addInterceptor(NonIOExceptionInterceptor())
            .build()
    }

    private const val TAG = "HttpDnsManager"

    /**
     * The flag is volatile so that threads calling isEnabled see the write made by init on another
     * thread.
     */
    @Volatile
    private var initialized = false

    fun init(bridge: HttpDnsBridge) {
        // Returning here leaves initialized false, so every getter below returns null and
        // refreshDnsConfig does nothing.
        if (!bridge.enable()) {
            LogManager.logWarning(TAG) { "init() >>> configuration disabled" }
            return
        }

        // When isAllowed is false, test mode is switched on but setup still continues.
        if (!bridge.isAllowed()) {
            LogManager.logWarning(TAG) { "init() >>> DEBUG mode" }
            HttpDNS.setTestMode(true)
        }

        HttpDNS.getInstance().init(
            AppContextHolder.getContext(),
            "APP_ID_PLACEHOLDER",
            "exampleapp"
        )
        val configuration = HttpDNS.getInstance().configuration
        // This is always true here, because a disabled bridge has already returned above.
        configuration.setEnabled(bridge.enable())
        configuration.setCacheEnabled(true)
        configuration.setAutoRefresh(true)
        configuration.setTags(bridge.getTags())
        configuration.setName(bridge.getName())
        configuration.setPath(bridge.getPath())
        configuration.setDataStore(object : DataStore {
            override fun read(module: String, dataKey: String): String? {
                // Keys are namespaced by module, so module "dns" with dataKey "ip" is stored under
                // "dns_ip".
                val k = "${module}_$dataKey"
                return prefs.getString(k, null)
            }

            override fun write(module: String, dataKey: String, value: String?) {
                val k = "${module}_$dataKey"
                LogManager.logDebug(TAG) { "write() >>> k: $k, v: $value" }
                prefs.edit().putString(k, value).apply()
            }
        })
        configuration.setUploadListener(object : UploadListener {
            override fun onError(host: String?) {
                LogManager.logWarning(TAG) { "onDowngrade() >>> $host" }
            }

            override fun onComplete() {
                LogManager.logWarning(TAG) { "onFreqLimit()" }
            }
        })
        // The client and logger are set before start(), and the flag is set only after it, so the
        // getters never act on a partly configured instance.
        HttpDNS.getInstance().setOkHttpClient(defaultOkHttpClient)
        initLogger()
        HttpDNS.getInstance().start()
        initialized = true
    }

    fun initLogger() {
        Logger2.isDebug = AppContextHolder.isDebug()
        Logger2.setLogListener(object : HttpDnsLogListener {
            override fun d(tag: String, message: String?) {
                LogManager.logDebug(tag) { message ?: "" }
            }

            override fun e(tag: String, message: String?) {
                // Error messages are logged at info level, and null messages become empty strings.
                LogManager.logInfo(tag) { message ?: "" }
            }
        })
    }


    fun getOkHttpDns(): Dns? {
        if (!isEnabled()) {
            return null
        }
        LogManager.logDebug(TAG) { "getOkHttpDns()" }
        // Each call returns a new DnsImpl instance.
        return DnsImpl()
    }

    fun getOkHttpDnsInterceptor(): Interceptor? {
        if (!isEnabled()) {
            return null
        }

        LogManager.logDebug(TAG) { "getOkHttpDns()" }
        return DnsHeaderInterceptor()
    }

    fun isEnabled() =
        initialized && HttpDNS.getInstance().configuration.isEnabled().also {
            LogManager.logDebug(TAG) {
                "hasInit: ${isInitialized()}, enabled: ${HttpDNS.getInstance().configuration.isEnabled()}"
            }
        }

    fun refreshDnsConfig(forceUpdate: Boolean) {
        if (!isEnabled()) {
            return
        }
        LogManager.logDebug(TAG) { "refreshDnsConfig() >>> forceUpdate: $forceUpdate" }
        // forceUpdate is passed through to HttpDNS as given.
        HttpDNS.getInstance().updateServerConfig(forceUpdate)
    }

    fun getIPByDomain(host: String): List<String>? {
        if (!isEnabled()) {
            return null
        }
        // apply only logs, so the resolver's list, or null, is returned unchanged.
        return HttpDNS.getInstance().getIPByDomain(host).apply {
            LogManager.logDebug(TAG) { "getIPByDomain() >>> host: $host, ips: $this" }
        }
    }

    fun isInitialized() = initialized

    @JvmStatic
    fun getPrefs(): SharedPreferences = prefs
}
