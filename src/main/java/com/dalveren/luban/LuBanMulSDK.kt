/*
 * Initializes and exposes a monitoring SDK from one process-wide object. The host calls
 * onApplicationAttachBaseContext first, which stores the context, application and Config and
 * starts crash monitoring. It then calls onApplicationCreate, which starts the remaining monitors
 * from the stored config's providers and sets log debugging. The LuBanInit instance and each
 * feature facade are created lazily on first access and then reused. Building LuBanInit reads the
 * stored config, so it must not be touched before a config is set.
 */
package com.dalveren.luban

import android.app.Application
import android.content.Context

import androidx.annotation.Keep

import appstate.AppContextHolder
import app.config4.CcmsDataClass
import apm.toggle.LuBanConfigAdapter
import apm.config.ApmToggles

import com.dalveren.demoluban.portal.PortalTestDemo
import com.dalveren.luban.base.logger.LLog
import com.dalveren.luban.common.observer.ApmMonitorEventObserver
import com.dalveren.luban.common.utils.app.AppUtils
import com.dalveren.luban.init.LuBanInit
import com.dalveren.luban.inner.DefaultAppInfoProvider
import com.dalveren.luban.provider.AppInfoProvider
import com.dalveren.luban.provider.MonitorEventListener

object LuBanMulSDK {
    /**
     * The chain calls getConfig(), which throws if config is still null. Kotlin's lazy caches only
     * a successful result, so a later access retries the initializer.
     */
    private val luBanInitLazy = lazy {
        LuBanInit.getAppInfo()
            .withListener(LuBanConfigAdapter(getConfig()))
            .getLuBanInit()
    }

    private val storageApiLazy = lazy { StorageApi() }

    private val activityApiLazy = lazy { ActivityApi() }

    private val nonFatalRecorderApiLazy = lazy { NonFatalRecorderApi() }

    private val pageInfoApiLazy = lazy { PageInfoApi() }

    private val fpsApiLazy = lazy { FpsApi() }

    private val lcpApiLazy = lazy { LcpApi() }

    private val launchApiLazy = lazy { LaunchApi() }

    private val networkApiLazy = lazy { NetworkApi() }

    // 是否debug模式
    private var debugEnabled: Boolean = false

    /**
     * Stays null until onApplicationAttachBaseContext runs. getConfig() and the lazy LuBanInit
     * builder both depend on it being set first.
     */
    private var config: Config? = null

    @JvmStatic
    @Keep
    fun onApplicationAttachBaseContext(app: Application, baseContext: Context, config: Config) {
        AppContextHolder.apply { 
            set(baseContext)
            setApplication(app)
        }
        // This assignment must come before the next use of luBanInit. That first access runs the
        // lazy initializer, which reads the config through getConfig().
        LuBanMulSDK.config = config
        debugEnabled = config.debug
        // Crash monitoring starts here, in attachBaseContext, ahead of the other monitors, which
        // start in onApplicationCreate.
        luBanInit.startCrashMonitor(app, debugEnabled, false)
    }

    @JvmStatic
    @Keep
    fun onApplicationCreate(app: Application) {
        // Throws RuntimeException if onApplicationAttachBaseContext was not called first with a
        // config.
        val config: Config = getConfig()
        // connectionLive is invoked once, here, so the monitors receive the boolean value at this
        // moment rather than the lambda itself.
        luBanInit.startMonitors(
            app,
            config.ccmsDataClassProvider,
            config.toggleDataClassProvider,
            config.debug,
            config.isInitTracker,
            false,
            config.connectionLive.invoke()
        )
        LLog.setDebug(config.debug)
        PortalTestDemo().registerReceivers()
    }

    /**
     * Turns the nullable field into a non-null Config or fails fast with a descriptive
     * RuntimeException instead of a bare null-pointer error.
     */
    private fun getConfig(): Config {
        if (config == null) {
            throw RuntimeException("config is null")
        }
        return config!!
    }

    /**
     * Each getter below forwards to its lazy holder, so every call after the first returns the
     * same instance.
     */
    private val luBanInit: LuBanInit
        get() = luBanInitLazy.value

    private val storageApi: StorageApi
        get() = storageApiLazy.value

    private val activityApi: ActivityApi
        get() = activityApiLazy.value

    private val nonFatalRecorderApi: NonFatalRecorderApi
        get() = nonFatalRecorderApiLazy.value

    private val pageInfoApi: PageInfoApi
        get() = pageInfoApiLazy.value

    private val fpsApi: FpsApi
        get() = fpsApiLazy.value

    private val lcpApi: LcpApi
        get() = lcpApiLazy.value

    private val launchApi: LaunchApi
        get() = launchApiLazy.value

    private val networkApi: NetworkApi
        get() = networkApiLazy.value

    @JvmStatic
    @Keep
    fun activity(): ActivityApi {
        return activityApi
    }

    @JvmStatic
    @Keep
    fun fps(): FpsApi {
        return fpsApi
    }

    @JvmStatic
    @Keep
    fun launch(): LaunchApi {
        return launchApi
    }

    @JvmStatic
    @Keep
    fun lcp(): LcpApi {
        return lcpApi
    }

    /**
     * 用法  LuBanMulSDK.network()
     */
    @JvmStatic
    @Keep
    fun network(): NetworkApi {
        return networkApi
    }

    @JvmStatic
    @Keep
    fun nonFatal(): NonFatalRecorderApi {
        return nonFatalRecorderApi
    }

    @JvmStatic
    @Keep
    fun pageInfo(): PageInfoApi {
        return pageInfoApi
    }

    @JvmStatic
    @Keep
    fun storage(): StorageApi {
        return storageApi
    }

    /**
     * 添加消息监听
     *
     * @param listener MonitorEventListener
     */
    @JvmStatic
    @Keep
    fun registerMonitorEventListener(listener: MonitorEventListener) {
        ApmMonitorEventObserver
            .addListener(listener)
    }

    @JvmStatic
    @Keep
    fun unregisterMonitorEventListener(listener: MonitorEventListener) {
        ApmMonitorEventObserver
            .removeListener(listener)
    }

    @JvmStatic
    @Keep
    fun version(): String {
        return AppUtils.apmSdkVersion
    }

    /**
     * The constructor is private, so instances come only from Builder.build. connectionLive is a
     * var and can be replaced after building.
     */
    @Keep
    class Config private constructor(
        val deAppId: Int,
        val debug: Boolean,
        val isInitTracker: Boolean = true,
        var connectionLive: () -> Boolean,

        val appInfoProvider: AppInfoProvider,
        val ccmsDataClassProvider: () -> CcmsDataClass,
        val toggleDataClassProvider: () -> ApmToggles,
    ) {

        /**
         * Each setter mutates the builder in place and returns this, so calls can be chained
         * before build().
         */
        @Suppress("unused")
        @Keep
        data class Builder(
            private var deAppId: Int = -1,
            private var debug: Boolean = false,
            private var isInitTracker: Boolean = true,
            private var autoTesting: Boolean = false,

            private var forPublic: Boolean = true,
            private var connectionLive: () -> Boolean = { false },
            private var appInfoProvider: AppInfoProvider? = null,
            private var ccmsDataClassProvider: () -> CcmsDataClass = { CcmsDataClass() },
            private var toggleDataClassProvider: () -> ApmToggles = { ApmToggles() },
        ) {

            @Keep
            fun appId(value: Int): Builder {
                this.deAppId = value
                return this
            }

            @Keep
            fun appInfo(provider: AppInfoProvider): Builder {
                this.appInfoProvider = provider
                return this
            }

            // Both providers are replaced together. The defaults create a new empty CcmsDataClass
            // or ApmToggles each time they are invoked.
            @Keep
            fun ccms(
                ccms: () -> CcmsDataClass,
                toggle: () -> ApmToggles,
            ): Builder {
                this.ccmsDataClassProvider = ccms
                this.toggleDataClassProvider = toggle
                return this
            }

            @Keep
            fun connectionLive(value: () -> Boolean): Builder {
                this.connectionLive = value
                return this
            }

            @Keep
            fun debug(value: Boolean): Builder {
                this.debug = value
                return this
            }

            @Keep
            fun isInitTracker(value: Boolean): Builder {
                this.isInitTracker = value
                return this
            }

            @Keep
            fun build(context: Context): Config {
                // deAppId defaults to -1, so build fails unless appId was called with a
                // non-negative value. For example, appId(0) passes and appId(-5) throws.
                if (deAppId < 0) {
                    throw RuntimeException("deAppId is empty")
                }
                // Fields are copied into Config at build time, so changing the builder afterwards
                // does not affect an already built Config.
                return Config(
                    deAppId,
                    debug,
                    isInitTracker,
                    connectionLive,
                    appInfoProvider ?: DefaultAppInfoProvider(),
                    ccmsDataClassProvider,
                    toggleDataClassProvider,
                )
            }
        }


    }


}
