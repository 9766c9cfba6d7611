/*
 * Sets up the ToB account module for login flows and describes the app to it. checkToBModule reads
 * the login base URL and the driver's client id, and stops early if there is no client id.
 * Otherwise it sets the language cookie and builds a config from the user agent, the app info from
 * buildConfig, a blackbox listener and a web handler factory. It then initializes the module and
 * reports whether initialization took effect. Subclasses supply getBaseUrl, which serves only as
 * the log tag here.
 */
package com.dalveren.foody.driver.login.flow

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Build
import tob.acc.ToBAccConfig
import tob.acc.ToBAccModule
import appstate.AppContextHolder
import appinfo.AppInfo
import app.modules3.ModuleFactory
import com.dalveren.android.base.common.Secret
import com.dalveren.android.network.service.INetworkService
import com.dalveren.foody.driver.global.GlobalConfig
import com.dalveren.foody.driver.global.init.tasks.HybridInitTask
import com.dalveren.foody.driver.hybrid.bridge.GetFingerprintModule
import com.dalveren.foody.driver.hybrid.bridge.OpenExternalLinkModuleImpl
import com.dalveren.foody.driver.login.FoodyApplicationProvider
import com.dalveren.foody.driver.login.LoginConst
import com.dalveren.foody.driver.login.LoginUtils
import com.dalveren.foody.driver.login.business.LoginRepository
import com.dalveren.foody.driver.setting.LanguageManager
import com.dalveren.tob.acc.ToBWebActivity
import app.json.holder.HandlerRegistry
import app.json.holder.WebViewHandler
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import app.logging2.LogManager
import tongdun.ConfigListener
import tongdun.TongdunResult
import app.registry.ListenerRegistrar
import app.services.SpearServiceLoader
import app.threading.HandlerDispatchers
import app.request3.ApiResponse

internal abstract class AbsToBSDKFlow<T> : ApiResponse<T> {

    /**
     * The domain gets a leading dot, so "example.com" becomes ".example.com", and the cookie holds
     * the current language code as "language=<code>".
     */
    private fun updateCookies() {
        SpearServiceLoader.getService(INetworkService::class.java)
            ?.setCookieString(
                ".${GlobalConfig.instance.domain}",
                listOf("language=${LanguageManager.instance.getLanguageCode()}")
            )
    }

    /**
     * This returns false without touching cookies or the module when the client id is null, empty
     * or whitespace. In every other case the result comes from the module's own isInitialized
     * check after init, not from init itself.
     */
    fun checkToBModule(activity: Activity): Boolean {
        val baseUrl = LoginConst.instance.sLoginToBAccountUrl.value
        // getBaseUrl() is the subclass's log tag. The URL that is logged is the local baseUrl.
        LogManager.logWarning(getBaseUrl()) { "checkToBModule() >>> baseUrl:${baseUrl}" }
        val clientId = LoginRepository.instance.driverInfo.clientId
        if (clientId.isNullOrBlank()) {
            LogManager.logInfo(getBaseUrl()) { "checkToBModule() >>> clientId is invalid:${clientId}" }
            return false
        }
        // The cookie is set before the module is built and initialized, and only once the client
        // id check has passed.
        updateCookies()

        val config = ToBAccConfig.Builder()
            .userAgent(HybridInitTask.getUserAgent())
            .baseUrl(baseUrl)
            .applicationProvider(FoodyApplicationProvider(buildConfig()))
            .clientId(clientId)
            .tongdunProvider(object : ListenerRegistrar {
                // No blackbox is collected; an empty result is always reported.
                override fun registerBlackboxListener(context: Context, listener: ConfigListener) {
                    // The empty result is delivered later on the default dispatcher, not inside
                    // registerBlackboxListener().
                    GlobalScope.launch(HandlerDispatchers.defaultDispatcher) {
                        listener.onResult(TongdunResult.of(""))
                    }
                }
            })
            .webBridgeFactory(ToBWebModuleFactory())
            .build()
        ToBAccModule.init(activity, config)
        // The initialized state is read back here, so a failed init shows up as false.
        return ToBAccModule.instance.isInitialized()
    }

    abstract fun getBaseUrl(): String

    override fun isLoading(): Boolean {
        return false
    }

    /**
     * Both device id fields come from the same cached lookup. The safe cast passes null when the
     * holder's context is not an Application, and a null id becomes an empty string so the builder
     * always receives a non-null value.
     */
    fun buildConfig(): AppInfo = AppInfo.Builder()
        .versionName(LoginUtils.shared.getVersionName())
        .deviceId(
            Secret.instance.getDeviceIdWithCache(AppContextHolder.context as? Application)
                ?: ""
        )
        .environment(GlobalConfig.instance.normalizedEnv)
        .country(GlobalConfig.instance.country)
        .osVersion(Build.VERSION.SDK_INT.toString())
        .secondaryDeviceId(
            Secret.instance.getDeviceIdWithCache(AppContextHolder.context as? Application)
                ?: ""
        )
        .manufacturer(Build.MANUFACTURER)
        .model(Build.MODEL)
        .build()

    /**
     * A new handler registry is created for each ToBWebActivity, and its handlers are bound to
     * that activity.
     */
    private class ToBWebModuleFactory : ModuleFactory {
        override fun create(activity: ToBWebActivity): HandlerRegistry {
            return ToBWebModuleList(activity)
        }

        private class ToBWebModuleList(private val activity: ToBWebActivity) : HandlerRegistry() {
            /**
             * Each call builds a new list holding the fingerprint handler followed by the
             * external-link handler.
             */
            override fun getHandlers(): List<WebViewHandler<*, *>> {
                return mutableListOf<WebViewHandler<*, *>>().also { list ->
                    list.add(GetFingerprintModule(activity))
                    list.add(OpenExternalLinkModuleImpl(activity))
                }
            }
        }
    }
}
