/*
 * Registers native and web route groups, initializes the React Native service, connects location
 * status reporting and the map location source to LogReporter2, and forwards navigation bar
 * changes to JS as events. run does this setup in that order. triggerBundleCheck is a separate
 * entry point. It attaches a listener that registers RN event emitters once the "main" runtime's
 * instance is ready. It also logs the bundle info to Firebase Analytics once for each new value
 * and records that value in GlobalConfig. BoussoleReporter runs status codes through toErrorCode
 * before sending them to Boussole.
 */
package com.dalveren.foody.driver.global.init.tasks.rn

import android.app.Application
import android.os.Bundle
import app.events2.LogReporter2
import app.events2.ReportConfig2
import app.init.named.HttpTask
import app.location.LocationRequester
import app.location.LocationStatusForwarder
import app.location.StatusReporter
import app.logging2.LogManager
import app.drabenor.DrabeNorListener
import app.route.DebugPageRoute
import app.route.MainPageRoute
import app.services.SpearServiceLoader
import appstate.AppContextHolder as AppUtils
import com.facebook.react.bridge.ReactContext
import com.google.firebase.analytics.FirebaseAnalytics
import com.dalveren.android.base.common.NavBarUtils
import com.dalveren.android.react.service.IReactService
import com.dalveren.foody.driver.global.GlobalConfig
import com.dalveren.foody.driver.react.core.ReactInterfaceImpl
import com.dalveren.foody.driver.react.module.RNEventEmitter
import com.dalveren.foody.driver.react.module.map.LocationSourceImpl
import com.dalveren.foody.driver.react.module.map.ReactMapLocationSource
import com.dalveren.foody.driver.react.router.WebRoute
import com.dalveren.foody.driver.tracker.boussole.Boussole
import information.InformationConfig
import org.json.JSONObject
import hijack.HijackRegistry
import hijack.HijackerGroup

object RNInitTask : HttpTask("RNInitTask") {

    /**
     * Looked up once, when the object is first accessed. run and emitNavBarState use safe calls,
     * so a null service turns them into no-ops.
     */
    private val reactService: IReactService? =
        SpearServiceLoader.getService(IReactService::class.java)

    /**
     * 启动时检查和上报BundleVersion
     */
    @JvmStatic
    fun triggerBundleCheck() {
        checkBundleVersion()
    }

    private fun checkBundleVersion() {
        LogManager.logWarning("RNInitTask", msgProvider = { "onReactReady" })

        // The listener is attached only when the "main" runtime and its instance manager both
        // exist. If either is missing, RN event emitters are not registered by this path.
        reactService!!.getReactRuntime("main")?.instanceManager?.addReactInstanceEventListener {
            onReactInstanceReady(it)
        }

        // The value is written to InformationConfig on every check, even when it is empty or has
        // already been reported.
        val bundleInfo = reactService!!.bundleInfo
        InformationConfig.get().putString("rn_bundle_versions", bundleInfo)

        // Only non-empty info that differs from the last recorded value is reported. For example,
        // if "A" was recorded, a second "A" is skipped, while a later "B" is reported and
        // recorded.
        if (bundleInfo.isNotEmpty() && bundleInfo != GlobalConfig.instance.rnBundleInfoReported) {
            // runCatching swallows any failure from the analytics calls. Because
            // setRnBundleInfoReported is the last step, a failure leaves the value unrecorded, and
            // the next check tries again.
            runCatching {
                val analytics = FirebaseAnalytics.getInstance(AppUtils.getContext())
                val bundle = Bundle()
                bundle.putString("rn_bundle_versions", bundleInfo)
                analytics.logEvent("rn_bundle_versions", bundle)

                GlobalConfig.instance.setRnBundleInfoReported(bundleInfo)
            }
        }
    }

    private fun onReactInstanceReady(context: ReactContext) {
        LogManager.logWarning("RNInitTask", msgProvider = { "main: addReactInstanceEventListener" })
        RNEventEmitter.registerAll()
    }

    /**
     * Status codes 1 to 4 map to consecutive codes, so 3 becomes 81300002. Any other code yields
     * null, and BoussoleReporter then drops that report.
     */
    private fun Int.toErrorCode(): Int? {
        return when (this) {
            1 -> 81300000
            2 -> 81300001
            3 -> 81300002
            4 -> 81300003
            else -> null
        }
    }

    /**
     * Builds the config from only the non-null arguments, wrapping each one in its adapter type.
     * It then initializes the shared LogReporter2 instance with that config.
     */
    private fun initReactBridge(reporter: StatusReporter?, locationSource: LocationRequester?) {
        val builder = ReportConfig2.ConfigBuilder()
        if (reporter != null) {
            builder.setReporter(LocationStatusForwarder(reporter))
        }

        if (locationSource != null) {
            builder.setLocationSource(LocationSourceImpl(locationSource))
        }

        val config = builder.build()
        LogReporter2.instance.init(config)
    }

    private fun registerNativeRouter(routerRegistry: HijackRegistry) {
        val nativeRouter = HijackerGroup("Native-Router")
        nativeRouter.add(MainPageRoute())
        nativeRouter.add(DebugPageRoute())
        // The native group goes into the shared HijackRegistry at index 0, while registerWebRouter
        // puts the web group at index 3.
        routerRegistry.add(0, nativeRouter)
    }

    private fun registerWebRouter(routerRegistry: HijackRegistry) {
        val nativeRouter = HijackerGroup("Web")
        nativeRouter.add(WebRoute())
        routerRegistry.add(3, nativeRouter)
    }

    private fun registerRouters() {
        val routerRegistry = HijackRegistry.get()
        registerNativeRouter(routerRegistry)
        registerWebRouter(routerRegistry)
    }

    override fun run() {
        registerRouters()

        //RN 初始化
        reactService?.init(
            AppUtils.getContext().applicationContext as Application,
            ReactInterfaceImpl.instance,
            DrabeNorListener.INSTANCE
        )

        //RN 初始化监听器
        initReactBridge(BoussoleReporter(), ReactMapLocationSource())

        //RN 导航栏回调
        NavBarUtils.addNavBarListener(NavBarListener())
    }

    /**
     * Sends a JSON string such as {"show":true,"height":N} as navBarStateChangedEvent. Nothing is
     * sent when the React service is null.
     */
    private fun emitNavBarState(show: Boolean, height: Int) {
        val jsonObject = JSONObject()
        jsonObject.put("show", show)
        jsonObject.put("height", height)
        reactService?.emitEventToRN(
            "navBarStateChangedEvent",
            jsonObject.toString()
        )
    }

    /**
     * In debug builds the exception is rethrown so the failure surfaces. Otherwise it is discarded
     * here.
     */
    override fun onError(exception: java.lang.Exception) {
        if (AppUtils.isDebugEnabled()) {
            //在debug时暴露异常
            throw exception
        }
    }

    /**
     * A hidden bar always reports height 0. A shown bar reports the visible height read at the
     * moment of the callback.
     */
    private class NavBarListener : NavBarUtils.NavBarStateListener {
        override fun onNavBarHidden() {
            RNInitTask.emitNavBarState(false, 0)
        }

        override fun onNavBarShown() {
            RNInitTask.emitNavBarState(true, NavBarUtils.getVisibleNavBarHeight())
        }
    }

    /**
     * Both methods translate the code with toErrorCode and report only codes 1 to 4. Timing
     * reports go to Boussole with their cost, and message reports go with their text.
     */
    private class BoussoleReporter : StatusReporter {
        override fun reportStatusTime(code: Int, time: Long) {
            code.toErrorCode()?.let {
                Boussole.errorWithCost(it, time)
            }
        }

        override fun reportStatusMessage(code: Int, msg: String) {
            code.toErrorCode()?.let {
                Boussole.error(it, msg = msg)
            }
        }
    }
}
