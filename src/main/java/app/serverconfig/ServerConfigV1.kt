/*
 * Fetches, verifies, applies and caches the V1 server config, whose fields map one to one onto
 * DnsConfigData. requestConfig decides whether to fetch: forced calls go straight to the network,
 * otherwise the cached lastUpdateTime and configQueryIntervalSecond decide. A 200 response body
 * goes to loadConfigData, which verifies it, applies it through onConfigProxyParsed, stamps the
 * current time and saves it back to the encrypted cache. Loading the cache at startup takes the
 * same onConfigProxyParsed path but skips verification and saving.
 */
package app.serverconfig

import android.text.TextUtils
import app.httpdns.HttpDnsClient
import app.network.address.ApiConstants
import app.network.address.DataVerifier
import app.network.address.GsonUtil
import app.network.address.Logger2
import dns.config.DnsConfigData
import dns.config.ServerConfigV1Response
import net.zalrorix.DnsManager
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Request
import okhttp3.Response
import java.io.IOException

internal class ServerConfigV1 : ServerConfigBase(), ServerConfigService {
    /**
     * The last applied response; the cache is written from this object, so the time stamp set on
     * it is what later freshness checks read.
     */
    @Volatile
    @JvmField
    var config: ServerConfigV1Response? = null

    /**
     * The config is verified before it is applied. One that fails DataVerifier is neither applied
     * nor cached. With defaultConfig it is applied without being persisted.
     */
    override fun loadConfigData(configData: String, defaultConfig: Boolean) {
        val config = GsonUtil.toBean(configData, ServerConfigV1Response::class.java)
        if (config != null) {
            // Verification runs on the converted DnsConfigData, so it sees the same values that
            // activeConfig would get.
            if (!DataVerifier.verify(toDnsConfigData(config))) {
                Logger2.error(TAG, "load config verify failure")
                return
            }
            onConfigProxyParsed(config)
            if (defaultConfig) {
                return
            }
            // The stamp goes on the stored response after activeConfig was built, so activeConfig
            // keeps the response's own lastUpdateTime while the saved JSON carries the fetch time.
            this.config?.lastUpdateTime = System.currentTimeMillis()
            val toJson = GsonUtil.toJson(this.config)
            if (toJson != null) {
                saveLocalConfig(toJson)
            }
        }
    }

    /**
     * Synchronized together with updateState being set to 1 inside requestRemoteConfig, so a
     * second caller waits and then sees the pending request and returns.
     */
    @Synchronized
    override fun requestConfig(force: Boolean) {
        if (!canRequestConfig()) {
            return
        }
        if (force) {
            requestRemoteConfig()
            Logger2.debug(TAG, "force update config")
            return
        }
        val nowMillis = System.currentTimeMillis()
        val local = readLocalConfig()
        if (local != null) {
            val config = GsonUtil.toBean(local, ServerConfigV1Response::class.java)
            if (config != null) {
                val currentTimeMillis = System.currentTimeMillis()
                // Integer seconds since the last save: saved 600 s ago with
                // configQueryIntervalSecond 900 gives 600 < 900, so no request; a cache without a
                // stamp reads 0 and always looks stale.
                val interval = (currentTimeMillis - config.lastUpdateTime) / 1000L
                Logger2.debug(
                    "ServerConfigBase",
                    " interval[$interval] server config last update time::${config.lastUpdateTime}"
                )
                // The cached config is still fresh enough
                if (interval < (config.configQueryIntervalSecond)) {
                    Logger2.debug(
                        "ServerConfigBase",
                        " time interval[$interval] < configFetchIntervalLimit [${config.configQueryIntervalSecond}]," +
                                " not request config, time:[${System.currentTimeMillis() - nowMillis}]"
                    )
                    return
                }
            }
        }
        // Reached when forcing is off and the cache is missing, unparseable or stale.
        requestRemoteConfig()
    }

    override fun isHostAllowed(host: String): Boolean {
        return containsHostConfig(host)
    }

    override fun getConfig(): DnsConfigData? {
        return activeConfig
    }

    /**
     * The argument must be a ServerConfigV1Response; it replaces both config and activeConfig
     * before the DnsManager listener, if one is registered, is told.
     */
    override fun onConfigProxyParsed(config: Any) {
        this.config = config as ServerConfigV1Response
        this.config?.let {
            activeConfig = toDnsConfigData(it)
            DnsManager.getInstance().getConfigListener()?.onEvent(activeConfig)
        }
    }

    /**
     * V1 carries no exclusion list, so the fourth field, notSupportDomains, is always null here.
     */
    private fun toDnsConfigData(config: ServerConfigV1Response) = DnsConfigData(
        config.serverIPs,
        config.degradePeriodSecond,
        config.supportDomains,
        null,
        config.freqLimit,
        config.configQueryIntervalSecond,
        config.lastUpdateTime
    )

    /**
     * The current epoch seconds are appended straight onto the base URL, and HttpDnsClient builds
     * the headers for that exact URL.
     */
    private fun requestRemoteConfig() {
        val timestampSeconds = System.currentTimeMillis() / 1000L
        val serverConfigUrl = ApiConstants.serverConfigV1Url() + timestampSeconds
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

        // Both callbacks run on OkHttp threads and reset updateState first, so a new request may
        // start while this body is still being parsed.
        client.newCall(request)?.enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                updateState = 0
                Logger2.error(TAG, "request config exception message:" + e.message)
            }

            @Throws(IOException::class)
            override fun onResponse(call: Call, response: Response) {
                updateState = 0
                // use closes the response on every path; only a 200 with a non-empty body is
                // loaded, and any other status is dropped without a log.
                response.use {
                    if (response.code == 200) {
                        val body = response.body
                        val data = body?.string()
                        if (data != null) {
                            Logger2.debug(TAG, "[response] config data: \n$serverConfigUrl\n$data")
                            if (!TextUtils.isEmpty(data)) {
                                loadConfigData(data, false)
                            }
                        }
                    }
                }
            }
        })
    }

    override fun loadConfig() {
        loadOnce(ServerConfigV1Response::class.java)
    }

    override val cacheKey: String
        get() = "server_config_v1"

    companion object {
        private const val TAG = "ServerConfigV1"
    }
}
