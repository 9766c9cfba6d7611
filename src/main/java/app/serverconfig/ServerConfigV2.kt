/*
 * Same fetch, verify, apply and cache flow as the V1 loader, but the response wraps the config in
 * an envelope of success, result and dnsHttpdns. Only envelopes with success true and a non-null
 * result are accepted. The freshness check and the cached time stamp live inside dnsHttpdns, so a
 * response without it always triggers a fetch. Host checks first look at an exclusion list, then
 * at suffix matches against the root domains. All mapping into DnsConfigData goes through
 * toDnsConfigData, which is how activeConfig is built.
 */
package app.serverconfig

import android.text.TextUtils
import app.httpdns.HttpDnsClient
import app.network.address.ApiConstants
import app.network.address.DataVerifier
import app.network.address.GsonUtil
import app.network.address.Logger2
import dns.config.DnsConfigData
import dns.config.DnsHttpdns
import dns.config.ServerConfigV2Response
import net.zalrorix.DnsManager
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Request
import okhttp3.Response
import java.io.IOException

internal class ServerConfigV2 : ServerConfigBase(), ServerConfigService {
    @Volatile
    @JvmField
    var config: ServerConfigV2Response? = null

    override fun loadConfigData(configData: String, defaultConfig: Boolean) {
        val config = GsonUtil.toBean(configData, ServerConfigV2Response::class.java)
        if (config?.success == true && config.result != null) {
            // With no dnsHttpdns in the result, the current activeConfig is verified instead; the
            // response is then stored but activeConfig stays unchanged, because
            // onConfigProxyParsed only rebuilds it from dnsHttpdns.
            val candidate = config.result?.dnsHttpdns?.let { toDnsConfigData(it) } ?: activeConfig
            if (!DataVerifier.verify(candidate)) {
                Logger2.error(TAG, "load config verify failure")
                return
            }
            onConfigProxyParsed(config)
            if (defaultConfig) {
                return
            }

            // Stamped on the stored response after activeConfig was built, so only the saved JSON
            // carries the fetch time that requestConfig reads later.
            this.config?.result?.dnsHttpdns?.lastUpdateTime = System.currentTimeMillis()
            val toJson = GsonUtil.toJson(this.config)
            if (toJson != null) {
                saveLocalConfig(toJson)
            }
        }
    }

    /**
     * Synchronized so that concurrent callers are serialized and the second one sees updateState
     * already set to 1.
     */
    @Synchronized
    override fun requestConfig(force: Boolean) {
        if (!canRequestConfig()) {
            return
        }
        if (force) {
            Logger2.debug(TAG, "force update config")
            requestRemoteConfig()
            return
        }
        val nowMillis = System.currentTimeMillis()
        val local = readLocalConfig()
        if (local != null) {
            val config = GsonUtil.toBean(local, ServerConfigV2Response::class.java)
            if (config != null) {
                // Freshness is only judged when the cached response has dnsHttpdns; otherwise
                // control falls through to a network fetch.
                config.result?.dnsHttpdns?.let {
                    val currentTimeMillis = System.currentTimeMillis()
                    // Example: saved 1200 s ago with configQueryIntervalSecond 600 gives 1200 >=
                    // 600, so the cache is stale and a request goes out.
                    val interval = (currentTimeMillis - it.lastUpdateTime) / 1000L
                    Logger2.debug(
                        "ServerConfigBase",
                        " interval[$interval] server config last update time::${it.lastUpdateTime}"
                    )
                    // The cached config is still fresh enough
                    if (interval < (it.configQueryIntervalSecond)) {
                        Logger2.debug(
                            "ServerConfigBase",
                            " time interval[$interval] < configFetchIntervalLimit [${it.configQueryIntervalSecond}]," +
                                    " don't request config, stub1 [" +
                                    (System.currentTimeMillis() - nowMillis) + "]"
                        )
                        return
                    }
                }
            }
        }
        requestRemoteConfig()
    }

    override fun loadConfig() {
        loadOnce(ServerConfigV2Response::class.java)
    }

    /**
     * An exact entry in notSupportDomains wins and sends the host to local DNS; after that a plain
     * string suffix match against the supported root domains, so "api.example.com" passes when
     * "example.com" is listed. Without a config, or with no match, the answer is false.
     */
    override fun isHostAllowed(host: String): Boolean {
        activeConfig?.apply {
            notSupportDomains?.let {
                if (it.contains(host)) {
                    Logger2.debug(TAG, "host:$host in not support domains, use local dns")
                    return false
                }
            }
            supportDomains?.let {
                for (domain in it) {
                    if (host.endsWith(domain)) {
                        Logger2.debug(TAG, "host:$host in support domains")
                        return true
                    }
                }
            }
        }
        return false
    }

    override fun getConfig(): DnsConfigData? {
        return activeConfig
    }

    /**
     * The as? cast returns early on any other type, leaving config and activeConfig as they were.
     */
    override fun onConfigProxyParsed(config: Any) {
        val response = config as? ServerConfigV2Response ?: return
        this.config = response

        this.config?.result?.dnsHttpdns?.let {
            activeConfig = toDnsConfigData(it)
            DnsManager.getInstance().getConfigListener()?.onEvent(activeConfig)
        }
    }

    /**
     * Root domains fill the supportDomains slot, so the base containsHostConfig compares hosts
     * with them by exact match only.
     */
    private fun toDnsConfigData(dns: DnsHttpdns) = DnsConfigData(
        dns.serverIPs,
        dns.degradePeriodSecond,
        dns.supportRootDomains,
        dns.notSupportDomains,
        dns.freqLimit,
        dns.configQueryIntervalSecond,
        dns.lastUpdateTime,
    )

    private fun requestRemoteConfig() {
        val timestampSeconds = System.currentTimeMillis() / 1000L
        val serverConfigUrl = ApiConstants.serverConfigV2Url() + timestampSeconds
        Logger2.debug(TAG, "start request config ")

        // Set before the client lookup and enqueue so that a concurrent caller sees a request as
        // pending.
        updateState = 1
        val builder = Request.Builder().url(serverConfigUrl)
        val headers = HttpDnsClient.buildHeaders(serverConfigUrl)
        for (key in headers.keys) {
            headers[key]?.let { builder.addHeader(key, it) }
        }
        val request = builder.build()

        val client = HttpDnsClient.getClient()
            ?: return

        // Callbacks run on OkHttp threads; each resets updateState before anything else, so a new
        // fetch is allowed even while parsing continues.
        client.newCall(request)?.enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                updateState = 0
                Logger2.error(TAG, "request config exception message:" + e.message)
            }

            @Throws(IOException::class)
            override fun onResponse(call: Call, response: Response) {
                updateState = 0
                // For a 200 the body is read with string(), which closes it; any other status
                // closes the response here and is otherwise ignored.
                if (response.code == 200) {
                    val body = response.body
                    val data = body?.string()
                    if (data != null) {
                        Logger2.debug(TAG, "[response] config data: \n$serverConfigUrl\n$data")
                        if (!TextUtils.isEmpty(data)) {
                            loadConfigData(data, false)
                        }
                    }
                } else {
                    response.close()
                }
            }
        })
    }

    override val cacheKey: String
        get() = "server_config_v2"

    companion object {
        private const val TAG = "ServerConfigV2"
    }
}
