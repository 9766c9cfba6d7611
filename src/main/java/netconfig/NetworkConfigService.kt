/*
 * Lazily loads and caches the three network configs, asking the injected source first and the
 * builtin source when that source is absent or returns null. Each config getter is synchronized on
 * the service, so the first non-null result is stored and reused. A null result is not stored, so
 * the lookup runs again on the next call. The host and pin helpers read through those getters and
 * turn every missing level into an empty list.
 */
package netconfig

import logging.Logger2

/**
 * 网络配置服务
 * 优先使用外部提供的配置，如果未能从外部获取到配置，则应用默认的内置配置
 * @param configSource 配置数据源
 */
class NetworkConfigService(private val configSource: ConfigSource?) {

    companion object {
        private const val TAG = "NetworkConfigService"
    }

    /**
     * These caches are only written inside the synchronized getters, and once set they are never
     * cleared.
     */
    private var interceptHostConfig: InterceptHostConfig? = null
    private var serverCertConfig: ServerCertConfig? = null
    private var appCertConfig: AppCertConfig? = null
    private val builtinConfigSource = BuiltinConfigSource()

    /**
     * 获取应用证书配置
     * @return AppCertConfig 应用证书配置，如果获取失败则返回默认的应用证书配置
     */
    @Synchronized
    fun getAppCertConfig(): AppCertConfig? {
        if (appCertConfig == null) {
            appCertConfig = configSource?.getAppCertConfig()
                ?: builtinConfigSource.getAppCertConfig()
        }
        Logger2.log(TAG, "[getAppCertConfig] $appCertConfig")
        return appCertConfig
    }

    /**
     * 获取拦截域名配置
     * @return InterceptHostConfig 拦截域名配置，如果获取失败则返回默认的拦截配置
     */
    @Synchronized
    fun getInterceptHostConfig(): InterceptHostConfig? {
        if (interceptHostConfig == null) {
            interceptHostConfig = configSource?.getInterceptHostConfig()
                ?: builtinConfigSource.getInterceptHostConfig()
        }
        Logger2.log(TAG, "[getInterceptorHostConfig] $interceptHostConfig")
        return interceptHostConfig
    }

    /**
     * 获取服务证书配置
     * @return ServerCertConfig 服务证书配置，如果获取失败则返回默认证书配置
     */
    @Synchronized
    fun getServerCertConfig(): ServerCertConfig? {
        if (serverCertConfig == null) {
            serverCertConfig = configSource?.getServerCertConfig()
                ?: builtinConfigSource.getServerCertConfig()
        }
        Logger2.log(TAG, "[getServerCertConfig] $serverCertConfig")
        return serverCertConfig
    }

    fun getInterceptHosts(): List<String> {
        val config = getInterceptHostConfig()
        return config?.hostList.orEmpty()
    }

    /**
     * 获取第一条服务证书信息中的域名列表
     */
    fun getServerHosts(): List<String> {
        val config = getServerCertConfig()
        // Only the first entry's hosts are returned, so entries [{hosts=[a]}, {hosts=[b]}] yield
        // [a].
        config?.serverCertInfoList ?: return emptyList()
        if (config.serverCertInfoList.isNullOrEmpty()) return emptyList()
        return config.serverCertInfoList.first().hosts.orEmpty()
    }

    /**
     * 获取包含该域名的第一条服务证书信息中的 pins
     */
    fun getPinsForHost(host: String): List<String> {
        // An empty host returns at once, without loading the config.
        if (host.isEmpty()) return ArrayList()
        val config = getServerCertConfig()
        // Matching is exact list containment, so a host listed in two entries gets the pins of the
        // earlier one.
        val info = config?.serverCertInfoList.orEmpty().firstOrNull {
            it.hosts.orEmpty().contains(host)
        }
        return info?.pins.orEmpty()
    }
}
