/*
 * Feeds config to the DnsManager config provider in two ways. loadInnerConfig decrypts rawConfig,
 * which callers must set first, and loads the result with the true flag. refreshAsync runs a task
 * on the executor that ensures the HttpDns client exists before requesting config.
 */
package network.preload

import app.httpdns.HttpDnsClient
import app.network.address.CipherUtil
import app.network.address.Logger2
import net.zalrorix.DnsManager

object InnerConfigManager {
    var rawConfig = ""

    fun loadInnerConfig() {
        val configService = DnsManager.instance.configProvider
        try {
            val rawJson = CipherUtil.decrypt(rawConfig)
            Logger2.log(
                "InnerConfig",
                "load inner config:$rawJson "
            )
            configService.loadConfigData(rawJson, true)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun refreshAsync() {
        DnsManager.instance.executor.execute(InnerConfigRefreshTask)
    }

    private object InnerConfigRefreshTask : Runnable {
        override fun run() {
            HttpDnsClient.ensureClient()
            DnsManager.instance.configProvider.requestConfig()
        }
    }

}
