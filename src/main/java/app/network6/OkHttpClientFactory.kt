/*
 * Translates an HttpConfig into an OkHttp builder or a finished client. Timeouts and the ping
 * interval are read as milliseconds. The optional certificate pinner, event listener factory and
 * DNS are applied only when set, and both interceptor lists are added in their listed order.
 * createOkHttpClient only builds the result of createOkHttpClientBuilder, so a caller that needs
 * extra settings can take the builder instead.
 */
package app.network6

import app.init.named.HttpConfig
import com.dalveren.android.network.service.factory.Tls12Patch
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient

/**
 * OkHttp 客户端工厂类，用于创建配置好的 OkHttp 客户端
 */
object OkHttpClientFactory {
    
    /**
     * 基于 HttpConfig 构建 OkHttpClient.Builder
     * 
     * @param networkConfig 网络配置，如果为 null 则使用默认配置
     * @return 配置好的 OkHttpClient.Builder
     */
    fun createOkHttpClientBuilder(networkConfig: HttpConfig?): OkHttpClient.Builder {
        // A null config falls back to HttpConfig defaults, so both entry points accept null.
        val config = networkConfig ?: HttpConfig()
        val builder = OkHttpClient.Builder()
                .cache(config.cache)
                .connectTimeout(config.connectTimeout.toLong(), TimeUnit.MILLISECONDS)
                .readTimeout(config.readTimeout.toLong(), TimeUnit.MILLISECONDS)
                .writeTimeout(config.writeTimeout.toLong(), TimeUnit.MILLISECONDS)
                .dispatcher(config.dispatcher)
                .cookieJar(config.cookieJar)
                .pingInterval(config.pingInterval.toLong(), TimeUnit.MILLISECONDS)
                .retryOnConnectionFailure(config.retryOnConnectionFailure)

        // Optional fields that are unset are skipped, so OkHttp keeps its own defaults for them.
        if (null != config.certificatePinner) {
            builder.certificatePinner(config.certificatePinner!!)
        }

        Tls12Patch.enableTls12OnPreLollipop(builder)

        // interceptors
        for (interceptor in config.interceptors) {
            // Application interceptors run once per call in list order, ahead of network
            // interceptors, which see every network request, including redirects.
            builder.addInterceptor(interceptor)
        }

        // network interceptors
        for (interceptor in config.networkInterceptors) {
            builder.addNetworkInterceptor(interceptor)
        }

        // eventListeners
        if (null != config.eventListenerFactory) {
            builder.eventListenerFactory(config.eventListenerFactory!!)
        }

        // dns resolve
        if (null != config.dns) {
            builder.dns(config.dns!!)
        }

        return builder
    }

    /**
     * 基于 HttpConfig 构建 OkHttpClient
     * 
     * @param networkConfig 网络配置，如果为 null 则使用默认配置
     * @return 配置好的 OkHttpClient
     */
    fun createOkHttpClient(networkConfig: HttpConfig?): OkHttpClient {
        val builder = createOkHttpClientBuilder(networkConfig)
        return builder.build()
    }
}
