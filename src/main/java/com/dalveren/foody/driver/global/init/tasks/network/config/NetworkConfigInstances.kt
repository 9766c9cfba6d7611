/*
 * Builds three lazily created, cached HttpConfig instances (default, push and React), all starting
 * from one shared builder set up by getDefaultConfigBuilder. That builder supplies the dispatcher,
 * a disk cache per config, timeouts, the interceptor chain, per-call metrics listeners and a
 * cookie jar; each lazy value then changes it for its own use. The default and React configs
 * choose DNS through obtainDns, and the built config is passed to the Cronet service when that
 * service is loaded. The public getters only read the Lazy values, so config holders, GlobalConfig
 * and the app context must be ready before each getter is first called.
 */
package com.dalveren.foody.driver.global.init.tasks.network.config

import app.config.holder.ConfigHolder
import app.init.named.HttpConfig
import app.logging2.LogManager
import app.network8.SecurityHeaderInterceptor
import app.services.SpearServiceLoader
import app.threading.ThreadPools
import appstate.AppContextHolder
import com.facebook.react.modules.network.ReactCookieJarContainer
import com.dalveren.android.cronet.service.ICronetService
import com.dalveren.android.debugonly.service.IBaseDebugOnlyService
import com.dalveren.android.foody.kit.common.LazyFactory
import com.dalveren.android.httpdns.HttpDnsManager
import com.dalveren.android.httpdns.NonIOExceptionInterceptor
import com.dalveren.android.network.service.INetworkService
import com.dalveren.android.spp.service.ISppService
import com.dalveren.foody.driver.apm.network.NetworkMetricsEventListener
import com.dalveren.foody.driver.global.GlobalConfig
import com.dalveren.foody.driver.global.init.tasks.network.NetworkConst
import com.dalveren.foody.driver.global.init.tasks.network.SafelyDns
import com.dalveren.foody.driver.global.init.tasks.network.interceptor.InterceptorInstances
import com.dalveren.foody.driver.global.network.interceptor.AntifraudHeaderInterceptor
import com.dalveren.foody.driver.network.AppEventListenerFactory
import com.dalveren.foody.driver.order.business.DeliveriesRefreshTriggerInterceptor
import debugtools.DebugModeInterceptor
import net.garvevia.NetworkCookieHandler
import network2.DeliveryInterceptors
import java.io.File
import java.util.concurrent.TimeUnit
import okhttp3.Cache
import okhttp3.Call
import okhttp3.CertificatePinner
import okhttp3.Dispatcher
import okhttp3.EventListener
import okhttp3.Interceptor
import okhttp3.JavaNetCookieJar
import okhttp3.SafelyInternalCache

object NetworkConfigInstances {
    val instance get() = this

    private const val TAG = "NetworkConfigInstances"

    private val returnCodeKeys: Lazy<List<String>> = LazyFactory.create {
        listOf("code", "A-Rsp-Code", "errcode", "error")
    }

    /**
     * The ping interval is read in seconds from pushPingInternal. clearInterceptors then drops the
     * interceptors the shared builder added, leaving the push header interceptor. This config
     * skips obtainDns and Cronet, and its cache directory is HTTP_CACHE_PUSH.
     */
    private val sPushConfig: Lazy<HttpConfig> = LazyFactory.create {
        val timeout = ConfigHolder.appConfigManager.appGlobalConfig.pushPingInternal
        getDefaultConfigBuilder(remark = "PUSH").run {
            pingInterval(timeout.toLong(), TimeUnit.SECONDS)
            clearInterceptors()
            addInterceptor(InterceptorInstances.getPushHeaderInterceptor())
            build()
        }
    }

    /**
     * The React variant adds its two header interceptors through the shared builder, then sets a
     * ReactCookieJarContainer-wrapped cookie jar. This comes after the builder has already set its
     * own plain jar.
     */
    private val sReact: Lazy<HttpConfig> = LazyFactory.create {
        val builder = getDefaultConfigBuilder(
            InterceptorInstances.getReactHeaderInterceptor(),
            InterceptorInstances.getVnReactHeaderInterceptor(),
            "REACT"
        )
        SpearServiceLoader.getService(INetworkService::class.java)?.let {
            builder.cookieJar(ReactCookieJarContainer().apply {
                setCookieJar(JavaNetCookieJar(NetworkCookieHandler(it)))
            })
        }

        val globalConfig = GlobalConfig
        // Pinning is added only when certPinnerForTestEnv is set, and only for one staging host
        // built from countryDomain; for example, "vn" gives "service.staging.example.vn".
        if (globalConfig.certPinnerForTestEnv) {
            val certPinnerBuilder: CertificatePinner.Builder = CertificatePinner.Builder()
            val host = "service.staging.example.${globalConfig.countryDomain}"
            certPinnerBuilder.add(host, *NetworkConst.getCertificatePins())
            val certificatePinner = certPinnerBuilder.build()
            builder.certificatePinner(certificatePinner)
        }
        // DNS has to be chosen before build(); the built config is both handed to Cronet, when
        // present, and returned as the lazy value.
        builder.obtainDns().build().also {
            SpearServiceLoader.getService(ICronetService::class.java)?.interceptWithCronet(it)
        }
    }

    private val sDefault: Lazy<HttpConfig> = LazyFactory.create {
        val httpHeaderInterceptor = InterceptorInstances.getHttpHeaderInterceptor()
        val vnHeaderInterceptor = InterceptorInstances.getVnHeaderInterceptor()
        val httpBuilder =
            getDefaultConfigBuilder(httpHeaderInterceptor, vnHeaderInterceptor, "DEFAULT")
                .obtainDns()
                .build()
        SpearServiceLoader.getService(ICronetService::class.java)?.interceptWithCronet(httpBuilder)
        httpBuilder
    }

    /**
     * Application interceptors are added in a fixed order, and OkHttp runs them in that order. The
     * order used is the refresh trigger, the optional header interceptor, monitor, retry,
     * antifraud, maps, live mock, custom timeout, the optional SPP, the optional second header
     * interceptor, debug extras, delivery interceptors and then NonIOExceptionInterceptor.
     * Connection failures are not retried by the client, with a 45 s connect timeout and 30 s read
     * and write timeouts.
     */
    private fun getDefaultConfigBuilder(
        httpHeaderInterceptor: Interceptor? = null,
        vnHeaderInterceptor: Interceptor? = null,
        remark: String? = null
    ): HttpConfig.Builder {

        val builder = HttpConfig.Builder()
            .dispatcher(Dispatcher(ThreadPools.apiExecutor))
            .cache(createHttpCache(remark))
            .connectTimeout(45, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .writeTimeout(30, TimeUnit.SECONDS)
            .retryOnConnectionFailure(false)
            .addDomains("food-dev", "gqapartner", "gpartner")
            .addInterceptor(DeliveriesRefreshTriggerInterceptor())
        // A null header interceptor is skipped; the push config passes none.
        httpHeaderInterceptor?.let { builder.addInterceptor(it) }
        builder
            .addInterceptor(InterceptorInstances.getMonitorInterceptor())
            .addInterceptor(InterceptorInstances.getRetryInterceptor())
            .addInterceptor(AntifraudHeaderInterceptor())
            .addInterceptor(InterceptorInstances.getGoogleMapInterceptor())
            .addInterceptor(InterceptorInstances.getFilterLiveMockInterceptor())
            .addHeader(
                Pair(
                    GlobalConfig.apiBaseUrl,
                    "shopee_tob_token"
                )
            )
            .addHeader(
                Pair(
                    GlobalConfig.baseUrl,
                    "SPC_B_EC"
                )
            )
            .addInterceptor(
                InterceptorInstances.getCustomTimeoutInterceptor()
            )
        // The SPP interceptor is added only when the service is loaded and returns a non-null
        // interceptor.
        SpearServiceLoader.getService(ISppService::class.java)?.let {
            val sppInterceptor = it.sppOkHttpIntercept()
            if (sppInterceptor != null) {
                LogManager.logDebug(TAG) {
                    "getDefaultConfigBuilder() >>> added sppOkHttpIntercept"
                }
                builder.addInterceptor(sppInterceptor)
            }
        }
        vnHeaderInterceptor?.let { builder.addInterceptor(it) }
        // One factory is wrapped by AppEventListenerFactory, so each call gets a fresh
        // NetworkMetricsEventListener.
        val eventListeners: MutableList<EventListener.Factory> = mutableListOf()
        eventListeners.add(EventListener.Factory { createEventListener(it) })
        builder.eventListenerFactory(
            AppEventListenerFactory(eventListeners)
        )
        // Without INetworkService, no cookie jar is set here.
        SpearServiceLoader.getService(INetworkService::class.java)?.let {
            val cookieHandler = NetworkCookieHandler(it)
            builder.cookieJar(JavaNetCookieJar(cookieHandler))
        }
        // Debug builds add a toast interceptor and a debug-mode interceptor. Stetho is added as a
        // network interceptor, so it sees requests as they go to the wire.
        if (AppContextHolder.isDebugMode()) {
            builder.addInterceptor(InterceptorInstances.getToastDebugInfoInterceptor())
            builder.addInterceptor(DebugModeInterceptor())
            SpearServiceLoader.getService(IBaseDebugOnlyService::class.java)?.let {
                it.getStethoInterceptor()?.let { interceptor ->
                    builder.addNetworkInterceptor(interceptor)
                }
            }
        }
        (DeliveryInterceptors.getInterceptors())?.let {
            // DeliveryInterceptors may return null, in which case nothing is added.
            it.forEach { interceptor ->
                builder.addInterceptor(interceptor)
            }
        }
        // This is the last application interceptor added by the shared builder; obtainDns and the
        // push config may still add more after it.
        builder.addInterceptor(NonIOExceptionInterceptor())
        //add it finally
        return builder.addNetworkInterceptor(SecurityHeaderInterceptor())
    }

    // Falls back to SafelyDns unless both the HttpDNS resolver and its interceptor are available
    private fun HttpConfig.Builder.obtainDns(): HttpConfig.Builder {
        // exists is non-null only when the HttpDNS interceptor was also found. For example, if the
        // resolver is present but the interceptor is null, dns is first set to HttpDNS and then
        // replaced by SafelyDns below.
        val exists = HttpDnsManager.getOkHttpDns()?.let { okHttpDns ->
            dns(okHttpDns)
            LogManager.logDebug(TAG) { "obtainDns() >>> using httpDNS()" }
            HttpDnsManager.getOkHttpDnsInterceptor()?.let {
                LogManager.logDebug(TAG) { "obtainDns() >>> added HttpDnsInterceptor" }
                this.addInterceptor(it)
            }
        }
        if (exists == null) {
            LogManager.logDebug(TAG) { "obtainDns() >>> using default DNS" }
            this.dns(SafelyDns())
        }
        return this
    }

    /**
     * Each remark gets its own directory, such as HTTP_CACHE_DEFAULT or HTTP_CACHE_REACT, so the
     * configs never share one OkHttp cache directory. Each cache is capped at 10 * 1024 * 1024 =
     * 10,485,760 bytes.
     */
    private fun createHttpCache(remark: String?): Cache {
        return File(AppContextHolder.getContext().cacheDir, "HTTP_CACHE_${remark}")
            .let { Cache(it, 10 * 1024 * 1024) }
            .also { SafelyInternalCache.hook(it) }
    }

    /**
     * A new listener is returned for each call, so metrics state is not shared across calls.
     */
    private fun createEventListener(call: Call): EventListener {
        return NetworkMetricsEventListener()
    }

    /**
     * The first call builds the default config; later calls return the same instance.
     */
    fun getDefaultConfig(): HttpConfig {
        return sDefault.value
    }

    fun getPushConfig(): HttpConfig {
        return sPushConfig.value
    }

    fun getReactConfig(): HttpConfig {
        return sReact.value
    }
}
