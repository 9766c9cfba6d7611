/*
 * Keeps an encrypted local copy of the HttpDns server config and tracks whether a remote fetch is
 * in flight, while subclasses supply the cache key and turn a parsed response into the active
 * config. loadOnce runs only once: it reads the cache, parses it on TaskExecutor2 and passes it to
 * onConfigProxyParsed, then starts InnerConfigManager.refreshAsync. With no cache it loads the
 * inner config instead. activeConfig and updateState are volatile because network callbacks and
 * executor threads write them while other threads read them.
 */
package app.serverconfig

import android.text.TextUtils
import app.httpdns.HttpDnsClient
import app.network.address.CipherUtil
import app.network.address.GsonUtil
import app.network.address.Logger2
import app.network.address.NetworkUtil
import app.network.address.SpUtils
import dns.config.DnsConfigData
import app.webview4.TaskExecutor2
import net.zalrorix.DnsManager
import network.preload.InnerConfigManager

internal abstract class ServerConfigBase {
    /**
     * The DnsConfigData built from the last accepted response; null until a subclass applies one,
     * so host checks answer false before then.
     */
    @Volatile
    @JvmField
    var activeConfig: DnsConfigData? = null
    /**
     * Set to 1 by a subclass just before it enqueues a request and back to 0 in both network
     * callbacks; canRequestConfig refuses while it is 1.
     */
    @Volatile
    @JvmField
    var updateState = 0
    /**
     * Not volatile and not locked, so it only keeps a single thread from calling loadOnce twice.
     */
    @JvmField
    var loadStarted = false

    abstract val cacheKey: String

    abstract fun onConfigProxyParsed(config: Any)

    /**
     * Exact list membership, not a suffix match: "a.example.com" is false when only "example.com"
     * is listed.
     */
    fun containsHostConfig(host: String): Boolean {
        return try {
            activeConfig?.supportDomains?.contains(host) ?: false
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }

    /**
     * Checks run cheapest first and any one failing stops the fetch: HttpDns disabled, no client,
     * no connectivity, or a request already pending.
     */
    fun canRequestConfig(): Boolean {
        if (!DnsManager.getInstance().isHttpDnsEnabled()) {
            return false
        }

        if (HttpDnsClient.getClient() == null) {
            return false
        }

        val status = updateState
        val thread = Thread.currentThread()
        Logger2.debug(
            TAG,
            "request server config | status [$status] Thread[${thread.id}]"
        )

        if (!NetworkUtil.isConnected()) {
            Logger2.debug(TAG, "request server config network disconnect, request abort  ")
            return false
        }

        // 1 means a request is already in flight
        return updateState != 1
    }

    /**
     * Returns the decrypted string, or null when nothing is stored or decryption throws, so
     * callers only have to test for null.
     */
    fun readLocalConfig(): String? {
        val configString = SpUtils.getString(cacheKey, "")
        if (TextUtils.isEmpty(configString)) {
            return null
        }
        return try {
            CipherUtil.decrypt(configString)
        } catch (ex: Exception) {
            Logger2.error(
                TAG,
                "decrypt getLocalServerConfig exception!!!"
            )
            null
        }
    }

    fun loadOnce(type: Class<*>) {
        if (loadStarted) {
            return
        }
        loadStarted = true
        loadFromCache(type)
        InnerConfigManager.refreshAsync()
    }

    /**
     * Parsing happens on the executor, so activeConfig can still be null right after this returns.
     */
    fun loadFromCache(type: Class<*>) {
        val cache = readLocalConfig()
        if (TextUtils.isEmpty(cache)) {
            // Nothing cached: fall back to the inner config
            InnerConfigManager.loadInnerConfig()
            return
        }
        TaskExecutor2.execute(
            Runnable { onConfigProxyParsed(GsonUtil.toBean(cache, type)) }
        )
    }

    /**
     * An empty string is ignored so an existing cache is never overwritten with nothing; if
     * encryption throws, the old cache is left as it was.
     */
    fun saveLocalConfig(config: String) {
        if (TextUtils.isEmpty(config)) {
            return
        }
        try {
            val encrypted = CipherUtil.encrypt(config)
            SpUtils.putString(cacheKey, encrypted)
        } catch (ex: Exception) {
            Logger2.error(
                TAG,
                "decrypt saveLocalServerConfig $config exception!!!"
            )
        }
    }

    companion object {
        private const val TAG = "ServerConfigBase"
    }
}
