/*
 * Supplies the React Native SDK with this app's setup as a singleton ReactInterface. Most getters
 * build a fresh config object on each call, and the nested config classes read GlobalConfig,
 * LoginRepository and AppContextHolder when their methods run, so flag changes are picked up on
 * the next call rather than cached. Bundled module versions come from a JSON asset. The native
 * package list starts from the defaults given by the IReactService, then adds the app's own
 * packages and any from the Spp SDK. Logs go through ReactLogger, and the HTTP client is built
 * from the React network config.
 */
package com.dalveren.foody.driver.react.core

import android.app.Activity
import android.os.Build
import appstate.AppContextHolder
import driver.bridge.ReactBridgePackage
import builtin.BuiltInPackage
import com.airbnb.android.react.lottie.LottiePackage
import com.facebook.react.ReactPackage
import com.facebook.react.bridge.NativeModuleCallExceptionHandler
import com.dalveren.android.base.common.Secret
import com.dalveren.android.base.common.gson.Gsons
import com.dalveren.android.base.common.gson.safelyParseJsonObject
import com.dalveren.android.react.service.IReactService
import com.dalveren.android.spp.service.ISppService
import com.dalveren.foody.driver.global.GlobalConfig
import com.dalveren.foody.driver.global.init.tasks.network.config.NetworkConfigInstances
import com.dalveren.foody.driver.login.business.LoginRepository
import com.dalveren.react.sdk.activity.AbsPluginActivity
import com.dalveren.react.sdk.activity.BaseReactActivity
import com.dalveren.react.sdk.config.HotUpdateConfig
import com.dalveren.react.sdk.config.IAppInfo
import com.dalveren.react.sdk.config.IBaseConfig
import com.dalveren.react.sdk.config.IDebugConfig
import com.dalveren.react.sdk.config.NavigateConfig
import com.dalveren.react.sdk.config.ProcessConfig
import com.dalveren.react.sdk.config.ReactInstanceManagerConfig
import com.dalveren.react.sdk.config.ReactInterface
import com.dalveren.react.sdk.log.ILog
import com.dalveren.react.sdk.packagemanager.app.AppRecord
import com.dalveren.react.sdk.packagemanager.app.AppVersion
import extension.ExtensionReactPackage
import feature.FeatureReactPackage
import logging.GLog
import app.network6.OkHttpClientFactory
import okhttp3.OkHttpClient
import presets.TransitionPresets
import app.services.SpearServiceLoader
import shared.SharedReactPackage
import transition.TransitionAnimatorBase
import transition.TransitionHandler

/**
 * @description: RN 默认配置实现类
 */
internal object ReactInterfaceImpl : ReactInterface {
    /**
     * Returns the object itself, for callers that want an instance-style accessor.
     */
    val instance get() = this

    /**
     * SAM lambda whose single method always returns true.
     */
    override fun getConfig(): IBaseConfig = IBaseConfig { true }

    override fun getHotUpdateConfig(): HotUpdateConfig {
        // Logs the current flag for tracing, but the returned config reads
        // GlobalConfig.isRnHotUpdateEnabled again each time it is asked, so the logged value can
        // differ from a later answer.
        GLog.d("ReactInterfaceImpl") { "isRnHotUpdate: ${GlobalConfig.isRnHotUpdateEnabled}" }
        return HotUpdateConfigImpl()
    }

    override fun createOkHttpClientBuilder(): OkHttpClient.Builder {
        // The HTTP client uses the network config reserved for React, not the app's general one.
        return OkHttpClientFactory.createOkHttpClientBuilder(NetworkConfigInstances.getReactConfig())
    }

    override fun getOkHttpInterceptors() = super.getOkHttpInterceptors()

    override fun getDebugConfig(): IDebugConfig {
        GLog.d("ReactInterfaceImpl") { "isEnableDebugBundle: ${GlobalConfig.isRnDebugBundle}" }
        return DebugConfig()
    }

    override fun getNavigateConfig(): NavigateConfig? {
        return NavigateConfigImpl()
    }

    override fun getLog(): ILog = ReactLogger()

    override fun getProcessConfig(): ProcessConfig {
        return ProcessConfigImpl()
    }

    override fun getInstanceManagerConfig(): ReactInstanceManagerConfig? {
        return super.getInstanceManagerConfig()
    }

    override fun getReactActivity(): Class<out AbsPluginActivity> = BaseReactActivity::class.java

    override fun getExceptionHandler(): NativeModuleCallExceptionHandler =
        ReactExceptionHandler()

    override fun getAppInfo(): IAppInfo = AppInfo()

    /**
     * Reads the versions of the bundles shipped in the APK from assets; any failure is logged and
     * whatever was collected so far is returned, so the list may be empty or partial.
     */
    override fun getAppVersionsInApk(): List<AppVersion> {
        val appVersions = mutableListOf<AppVersion>()
        try {
            val inputStream = AppContextHolder.getContext().resources.assets.open("version/rn_bundle_lock.json")
            val bufferedReader = inputStream.bufferedReader()
            val reader = StringBuilder()
            // use closes the reader after reading, even if reading throws; lines are joined with
            // no separators, which is harmless for JSON.
            bufferedReader.use { br ->
                for (line in br.lineSequence()) {
                    reader.append(line)
                }
            }
            // Unparseable JSON yields null here, and the empty list is returned without an error
            // log.
            val jsonObject = Gsons.getDefault().safelyParseJsonObject(reader.toString()) ?: return appVersions

            // Each key is a module name and its value a version string, e.g. {"home":"12"} gives
            // AppVersion("home", 0, 12).
            jsonObject.keySet().forEach {
                val moduleName = it
                // A value that is not an integer string throws here; entries added before it stay
                // in the result.
                val version = jsonObject.get(it).asString.toInt()
                appVersions.add(AppVersion(moduleName, 0, version))
            }
        } catch (e: Exception) {
            GLog.e("ReactInterfaceImpl") { e.toString() }
        }
        return appVersions
    }

    override fun getReactPackages(): List<ReactPackage> {
        val reactService = SpearServiceLoader.getService(IReactService::class.java)
        val defaultPackageList = reactService?.defaultReactPackages
        // A missing service or missing defaults is only logged; the next line then returns an
        // empty list.
        if (defaultPackageList == null) {
            GLog.e("ReactInterfaceImpl") { "defaultPackageList is null" }
        }
        // Without defaults no packages at all are returned, not even the app's own ones added
        // below.
        val packages = defaultPackageList ?: return mutableListOf()

        // These are appended onto the list the service returned, after its defaults.
        packages.add(BuiltInPackage())
        packages.add(SharedReactPackage())
        packages.add(ReactBridgePackage())
        packages.add(LottiePackage())

        packages.add(FeatureReactPackage())
        packages.add(ExtensionReactPackage())

        // 添加 Spp sdk 提供的 RN 包
        SpearServiceLoader.getService(ISppService::class.java)?.sppRNPackages()?.let {
            // Spp packages come last, and only when both the service and its package list are
            // non-null.
            packages.addAll(it)
            GLog.d("ReactInterfaceImpl") { "getReactPackages() >>> add spp sdk rn packages" }
        }
        return packages
    }

    override fun isEnablePreloadReactRuntime(): Boolean = false

    class AppInfo : IAppInfo {

        override fun getUid(): String = LoginRepository.getDriverInfo().userIdAsString

        /**
         * A null device id from Secret becomes an empty string, since the interface wants a
         * non-null value.
         */
        override fun getDeviceId(): String {
            return Secret.getDeviceIdWithCache() ?: ""
        }

        override fun getRegion(): String = GlobalConfig.country

        override fun getOsVersion(): String {
            return Build.VERSION.RELEASE
        }

        override fun getAppName(): String {
            // 越南区使用单独的应用名
            return if ("indonesia" == "vietnam") {
                "driver-vn"
            } else {
                "driver"
            }
        }

        override fun getAppVersionName(): String {
            return "6.99.2"
        }
    }

    /**
     * RN Bundle的进程分配策略
     */
    class ProcessConfigImpl : ProcessConfig {

        /**
         * 配置多进程共享的进程
         */
        override fun allSpecifyProcess(): List<String> = listOf("main_process")

        /**
         * 各进程指定多进程共享的进程
         */
        override fun specifyProcess(appRecord: AppRecord): String? = "main_process"

        /**
         * 最大进程数
         */
        override fun getMaxProcess(): Int = 0

        /**
         * RN运行时回收阈值
         */
        override fun getRecyclingThreshold(): Int = 5

        /**
         * 是否开启预加载独立进程
         */
        override fun isEnablePreloadProcess(): Boolean = false
    }

    class NavigateConfigImpl : NavigateConfig {

        override fun enableSDKNavigate(): Boolean = false

        /**
         * The builder maps type keys to animators: keys 0 and 1 use the local classes below, and
         * keys 2 and 3 use the shared presets.
         */
        override fun getNavigationAnimator(): TransitionHandler {
            // 按转场类型注册动画
            return TransitionHandler.Builder()
                .addAnimator(0, ForwardNavigationAnimator())
                .addAnimator(1, BackNavigationAnimator())
                .addAnimator(2, TransitionPresets.defaultEnter())
                .addAnimator(3, TransitionPresets.defaultExit())
                .build()
        }

        private class ForwardNavigationAnimator : TransitionAnimatorBase() {
            override fun animateIn(activity: Activity) {
            }

            override fun animateOut(activity: Activity) {
            }
        }

        private class BackNavigationAnimator : TransitionAnimatorBase() {
            override fun animateIn(activity: Activity) {
            }

            override fun animateOut(activity: Activity) {
            }
        }
    }

    class DebugConfig : IDebugConfig {

        override fun handleDebugNavigate(activity: Activity?, appRecord: AppRecord?, page: String) {
        }

        /**
         * Dev mode follows the app's environment, not a React-specific flag.
         */
        override fun isDevMode(): Boolean = AppContextHolder.isDevEnvironment()

        /**
         * 是否调试开发bundle离线包
         */
        override fun isEnableDebugBundle(): Boolean = GlobalConfig.isRnDebugBundle

    }

    class HotUpdateConfigImpl : HotUpdateConfig {

        /**
         * 是否开启RN热更新
         */
        override fun isEnableHotUpdate(): Boolean = GlobalConfig.isRnHotUpdateEnabled

        /**
         * 热更新服务器地址
         */
        override fun getManifestUrl(): String = GlobalConfig.codePushUrl

        /**
         * 需要额外上传的参数字段
         */
        override fun getUpdateExtraParams(): HashMap<String, Any> {
            // A new, empty map on each call, so callers that add to it do not affect later calls.
            return hashMapOf()
        }

    }
}
