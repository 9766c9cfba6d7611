/*
 * Serves as the single entry point of an app monitoring SDK. The host app builds a Config through
 * Config.Builder, calls onApplicationAttachBaseContext to store the context and config and start
 * the crash monitor, then calls onApplicationCreate to start the remaining monitors and subscribe
 * to remote config updates. That order is required: luBanInit and most methods read config with
 * !!, so they throw NullPointerException until the attach call has stored it. After setup, the
 * accessor methods hand out one lazily created API object per monitoring area, and the same
 * instance is shared across all callers.
 */
package com.dalveren.luban

import android.app.Activity
import android.app.Application
import android.content.Context
import android.view.View

import androidx.annotation.Keep

import com.dalveren.demoluban.portal.PortalTestDemo
import com.dalveren.luban.base.logger.LLog
import com.dalveren.luban.common.observer.ApmMonitorEventObserver
import com.dalveren.luban.common.utils.app.AppUtils
import com.dalveren.luban.init.LuBanInit
import com.dalveren.luban.inner.DefaultAppInfoProvider
import com.dalveren.luban.inner.DefaultAppInfoProviderExtra
import com.dalveren.luban.inner.DefaultAptLogProvider
import com.dalveren.luban.inner.DefaultCCMSProvider
import com.dalveren.luban.provider.AbTestProvider
import com.dalveren.luban.provider.AppInfoProvider
import com.dalveren.luban.provider.AppInfoProviderExtra
import com.dalveren.luban.provider.AptLogProvider
import com.dalveren.luban.provider.CCMSProvider
import com.dalveren.luban.provider.MonitorEventListener
import com.dalveren.luban.provider.ReportTypeProvider

import app.config4.CcmsDataClass

import apm.config.ApmToggles

import apm.toggle.AbTestProviderImpl
import apm.toggle.ApmSwitchStore
import apm.toggle.CcmsConfigLoader
import apm.toggle.LuBanAppInfoAdapter
import apm.toggle.ReportTypeProviderImpl
import apm.toggle.ToggleConfigLoader

import appstate.AppContextHolder

import app.module3.AptLogModuleProvider

import app.albedor.PageTrackingProvider

@Keep
@Suppress("unused")
object LuBanSDK {
    const val TAG = "LuBanSDK"

    /**
     * Stays null until onApplicationAttachBaseContext and is only reassigned by a later attach
     * call; the private setter keeps other code from replacing it.
     */
    internal var config: Config? = null
        private set

    /**
     * Copied from config.debug during attach and not updated afterwards, even though Config itself
     * is replaced only through attach.
     */
    internal var sDebug = false
        private set

    /**
     * Built on its first access, which is normally the attach call; because it reads config!!,
     * that call must store config before touching it.
     */
    private val luBanInit: LuBanInit by lazy {
        LuBanInit
            .getAppInfo()
            .withListener(LuBanAppInfoAdapter(config!!))
            .getLuBanInit()
    }
    /**
     * Each API object is created on its first accessor call and then reused; areas the host never
     * asks for are never instantiated.
     */
    private val storageApi: StorageApi by lazy { StorageApi() }
    private val activityApi: ActivityApi by lazy { ActivityApi() }
    private val nonFatalRecorderApi: NonFatalRecorderApi by lazy { NonFatalRecorderApi() }
    private val pageInfoApi: PageInfoApi by lazy { PageInfoApi() }
    private val customEventApi: CustomEventApi by lazy { CustomEventApi() }
    private val networkApi: NetworkApi by lazy { NetworkApi() }
    private val fpsApi: FpsApi by lazy { FpsApi() }
    private val lcpApi: LcpApi by lazy { LcpApi() }
    private val imageApi: ImageApi by lazy { ImageApi() }
    private val launchApi: LaunchApi by lazy { LaunchApi() }
    private val dreApi: DreApi by lazy { DreApi() }
    private val welneDexApi: WelneDexApi by lazy { WelneDexApi() }
    private val testApi: TestApi by lazy { TestApi() }
    private val aptLogApi: AptLogModuleProvider by lazy { AptLogModuleProvider() }

    @JvmStatic
    @Keep
    fun version(): String {
        return AppUtils.apmSdkVersion
    }

    /**
     * Subscribes to two CCMS modules: any change to the first reloads the whole CCMS config, and
     * any change to the second reloads the toggles. The module name and changed node list are
     * ignored. If config is null, nothing is registered.
     */
    private fun initConfigUpdate() {
        config?.ccmsProvider?.addUpdateListener("shopee_apm-android", object :
            CCMSProvider.ICcmsUpdateListener {
            override fun onModuleUpdate(moduleName: String, modifyNodeList: List<String>) {
                onCCMSUpdate()
            }
        })
        config?.ccmsProvider?.addUpdateListener("shopee_apm-android-toggle", object :
            CCMSProvider.ICcmsUpdateListener {
            override fun onModuleUpdate(moduleName: String, modifyNodeList: List<String>) {
                onToggleUpdate()
            }
        })
    }

    /**
     * Only Builder.build can create a Config, because the constructor is private; connectionLive
     * is the one property that can be reassigned afterwards.
     */
    @Keep
    class Config private constructor(
        val deAppId: Int,
        val debug: Boolean,
        val isInitTracker: Boolean,
        val forPublic: Boolean,
        val autoTesting: Boolean,
        var connectionLive: (() -> Boolean),
        val appInfoProvider: AppInfoProvider,
        val appInfoProviderExtra: AppInfoProviderExtra,
        val aptLogProvider: AptLogProvider,
        val ccmsProvider: CCMSProvider,
        val ccmsDataClassProvider: () -> CcmsDataClass,
        val toggleDataClassProvider: () -> ApmToggles,
        val abTestProvider: AbTestProvider,
        val reportTypeProvider: ReportTypeProvider
    ) {
        /**
         * A deAppId of -1 marks it as not set, so build fails unless appId was called; null
         * providers are replaced with defaults in build.
         */
        @Keep
        data class Builder(
            private var deAppId: Int = -1,
            private var debug: Boolean = false,
            private var isInitTracker: Boolean = true,
            private var autoTesting: Boolean = false,
            private var forPublic: Boolean = true,
            private var connectionLive: () -> Boolean = { false },
            private var appInfoProvider: AppInfoProvider? = null,
            private var appInfoProviderExtra: AppInfoProviderExtra? = null,
            private var aptLogProvider: AptLogProvider? = null,
            private var ccmsProvider: CCMSProvider? = null,
            private var ccmsDataClassProvider: () -> CcmsDataClass = { CcmsDataClass() },
            private var toggleDataClassProvider: () -> ApmToggles = { ApmToggles() },
            private var abTestProvider: AbTestProvider? = null,
            private var reportTypeProvider: ReportTypeProvider? = null,
        ) {
            @Keep
            fun appId(value: Int) = apply { this.deAppId = value }

            @Keep
            fun appInfo(provider: AppInfoProvider) =
                apply { this.appInfoProvider = provider }

            @Keep
            fun appInfoExtra(provider: AppInfoProviderExtra) =
                apply { this.appInfoProviderExtra = provider }

            @Keep
            fun debug(value: Boolean) = apply { this.debug = value }

            @Keep
            fun aptLog(provider: AptLogProvider) =
                apply { this.aptLogProvider = provider }

            @Keep
            fun isInitTracker(value: Boolean) = apply { this.isInitTracker = value }

            @Keep
            fun autoTesting(value: Boolean) = apply { this.autoTesting = value }

            @Keep
            fun forPublic(value: Boolean) = apply { this.forPublic = value }

            @Keep
            fun connectionLive(value: () -> Boolean) =
                apply { this.connectionLive = value }

            @Keep
            fun ccms(provider: CCMSProvider) = apply { this.ccmsProvider = provider }

            @Keep
            fun reportType(provider: ReportTypeProvider) =
                apply { this.reportTypeProvider = provider }

            // Sets both data class factories together; the defaults return empty CcmsDataClass and
            // ApmToggles instances.
            @Keep
            fun ccms(
                ccms: () -> CcmsDataClass,
                toggle: () -> ApmToggles
            ) =
                apply {
                    this.ccmsDataClassProvider = ccms
                    this.toggleDataClassProvider = toggle
                }

            @Keep
            fun build(context: Context): Config {
                // Only negative ids are rejected, so 0 is accepted; for example
                // Builder().build(ctx) throws because deAppId is still -1.
                if (deAppId < 0) throw RuntimeException("deAppId is empty")

                // Every provider left unset falls back to its default implementation, so Config
                // never holds a null provider.
                return Config(
                    deAppId,
                    debug,
                    isInitTracker,
                    forPublic,
                    autoTesting,
                    connectionLive,
                    appInfoProvider ?: DefaultAppInfoProvider(),
                    appInfoProviderExtra ?: DefaultAppInfoProviderExtra(),
                    aptLogProvider ?: DefaultAptLogProvider(),
                    ccmsProvider ?: DefaultCCMSProvider(),
                    ccmsDataClassProvider,
                    toggleDataClassProvider,
                    abTestProvider ?: AbTestProviderImpl(),
                    reportTypeProvider ?: ReportTypeProviderImpl()
                )
            }
        }
    }

    /**
     * SDK入口
     * 在application[Application.attachBaseContext]方法中调用，放在[Application.onCreate] 前
     *
     */
    @JvmStatic
    @Keep
    fun onApplicationAttachBaseContext(app: Application, baseContext: Context, config: Config) {
        // The context and application go into the shared holder before any monitor starts, so the
        // monitors can read them.
        AppContextHolder.setAppContext(baseContext)
        AppContextHolder.setApplication(app)
        this.config = config
        sDebug = config.debug
        // The crash monitor starts here, earlier than every other monitor, so crashes during the
        // rest of startup are covered.
        luBanInit.startCrashMonitor(app, config.debug, config.autoTesting)
    }

    /**
     * SDK入口
     * 在application[Application.onCreate]方法中调用。
     *
     */
    @JvmStatic
    @Keep
    fun onApplicationCreate(app: Application) {
        // The loaders are passed as lambdas, so LuBanInit decides when to load them; both read
        // config!!. Verbose mode is on when autoTesting or debug is set. connectionLive is invoked
        // once here and only its Boolean result is passed on, so later changes to the lambda do
        // not reach startMonitors.
        luBanInit.startMonitors(
            app,
            { CcmsConfigLoader.loadCcmsConfig(config!!) },
            { ToggleConfigLoader.loadToggles(config!!.ccmsProvider) },
            config?.autoTesting == true || config?.debug == true,
            config?.isInitTracker ?: true,
            config?.autoTesting ?: false,
            config?.connectionLive?.invoke() ?: false

        )
        // Logging is on when autoTesting or debug is set or forPublic is false. For example,
        // debug=false, autoTesting=false, forPublic=true turns it off, while forPublic=false turns
        // it on. A null config also turns it on, because null != true.
        LLog.setLogEnabled(config?.autoTesting == true || config?.debug == true || config?.forPublic != true)
        PortalTestDemo().registerReceivers()
        // The update listeners are registered only after startMonitors, so their callbacks push
        // updates into an already started luBanInit.
        initConfigUpdate()
    }

    @JvmStatic
    @Keep
    fun onCCMSUpdate() {
        // Rebuilds the full CCMS data from config on each update rather than applying only the
        // changed nodes, then hands it to luBanInit.
        val ccmsDataClass = CcmsConfigLoader.loadCcmsConfig(config!!)
        luBanInit.updateCcmsConfig(ccmsDataClass)
    }

    @JvmStatic
    @Keep
    fun onToggleUpdate() {
        val toggleConfig = ToggleConfigLoader.loadToggles(config!!.ccmsProvider)
        // The delay-init switch is synced from the A/B test provider before the new toggles are
        // pushed to luBanInit.
        ApmSwitchStore.syncDelayInitFromAbTest(config!!)
        luBanInit.updateToggleConfig(toggleConfig)
    }

    @JvmStatic
    @Keep
    fun test(): TestApi {
        // Returns the same shared instance on every call; the accessors below follow the same
        // pattern.
        return testApi
    }

    @JvmStatic
    @Keep
    fun storage(): StorageApi {
        return storageApi
    }

    @JvmStatic
    @Keep
    fun activity(): ActivityApi {
        return activityApi
    }

    @JvmStatic
    @Keep
    fun aptLog(): AptLogModuleProvider {
        return aptLogApi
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

    /**
     * 事件采集，可采集自定义事件
     */
    @JvmStatic
    @Keep
    fun customEvent(): CustomEventApi {
        return customEventApi
    }

    @JvmStatic
    @Keep
    fun welneDex(): WelneDexApi {
        return welneDexApi
    }

    /**
     * 网络采集注册类
     */
    @JvmStatic
    @Keep
    fun network(): NetworkApi {
        return networkApi
    }

    /**
     * FPS 流畅度 相关采集注册类
     */
    @JvmStatic
    @Keep
    fun fps(): FpsApi {
        return fpsApi
    }

    @JvmStatic
    @Keep
    fun dre(): DreApi {
        return dreApi
    }

    /**
     * LCP 相关采集注册类
     */
    @JvmStatic
    @Keep
    fun lcp(): LcpApi {
        return lcpApi
    }

    @JvmStatic
    @Keep
    fun image(): ImageApi {
        return imageApi
    }

    /**
     *  性能采集注册类
     */
    @JvmStatic
    @Keep
    fun launch(): LaunchApi {
        return launchApi
    }

    @JvmStatic
    @Keep
    fun Activity.luBanOnTabShow(
        view: View,
        pageTracking: PageTrackingProvider,
        isShouldBeLcp: Boolean = true
    ) {
        activity().apply { onTabShow(view, pageTracking, isShouldBeLcp) }
    }

    /**
     * Counterpart of luBanOnTabShow; it has the same calling rules and likewise forwards only the
     * view and tracking provider.
     */
    @JvmStatic
    @Keep
    fun Activity.luBanOnTabHide(
        view: View,
        pageTracking: PageTrackingProvider
    ) {
        activity().apply { onTabHide(view, pageTracking) }
    }

    /**
     * Adds the listener to the shared ApmMonitorEventObserver; pass the same instance to
     * unregisterMonitorEventListener to remove it.
     */
    @JvmStatic
    @Keep
    fun registerMonitorEventListener(listener: MonitorEventListener) {
        ApmMonitorEventObserver.addListener(listener)
    }

    @JvmStatic
    @Keep
    fun unregisterMonitorEventListener(listener: MonitorEventListener) {
        ApmMonitorEventObserver.removeListener(listener)
    }
}
