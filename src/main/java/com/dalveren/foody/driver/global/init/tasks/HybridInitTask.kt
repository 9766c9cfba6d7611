/*
 * Builds the global hybrid WebView configuration: a host whitelist checker, a per-context factory
 * of JS bridge handlers, a user-agent provider and an ordered list of URL interceptors, stored in
 * HybridConfigHolder. run() must execute before any hybrid page reads HybridConfigHolder.config.
 * The whitelist lives in the shared allowedHosts list, which is filled from the app config at
 * startup and refilled on every successful config fetch. The checker reads that list on each call,
 * so later updates take effect without rebuilding the config.
 */
package com.dalveren.foody.driver.global.init.tasks

import android.net.Uri
import android.os.Build
import app.config.holder.ConfigCallback
import app.config.holder.ConfigHolder
import bridges.ClipboardHandler
import app.bridge2.DeviceInfoHandler
import app.bridge2.JumpHandler
import app.bridge2.LivechatHandler
import app.bridge2.NavigateHandler
import app.bridge2.ToastHandler
import app.info3.ReactBundleVersion
import com.dalveren.android.hybrid.HybridActivity
import com.dalveren.android.hybrid.bridge.ConfigurePageModuleImpl
import com.dalveren.android.hybrid.bridge.EmptyLanroToEventModule
import com.dalveren.android.hybrid.bridge.SaveImageModule
import com.dalveren.android.hybrid.bridge.TongDunBlackboxModule
import com.dalveren.android.hybrid.config.HybridConfig
import com.dalveren.android.hybrid.interceptor.EmailUrlInterceptor
import com.dalveren.android.hybrid.interceptor.PhoneDialUrlInterceptor
import com.dalveren.android.hybrid.interceptor.SmsUrlInterceptor
import com.dalveren.android.spp.service.ISppService
import com.dalveren.foody.driver.hybrid.bridge.DidTapBackModule
import com.dalveren.foody.driver.hybrid.bridge.EventEmitterModule
import com.dalveren.foody.driver.hybrid.bridge.GetAppInfoModule
import com.dalveren.foody.driver.hybrid.bridge.GetFingerprintModule
import com.dalveren.foody.driver.hybrid.bridge.GetUserInfoModule
import com.dalveren.foody.driver.hybrid.bridge.LogModule
import com.dalveren.foody.driver.hybrid.bridge.NavigateModuleImpl
import com.dalveren.foody.driver.hybrid.bridge.OpenExternalLinkModuleImpl
import com.dalveren.foody.driver.hybrid.bridge.PopWebView
import com.dalveren.foody.driver.hybrid.bridge.PopWindowModule
import com.dalveren.foody.driver.hybrid.bridge.ShopeeNavigateEldaNorModule
import com.dalveren.foody.driver.hybrid.bridge.datastore.DSClearBridgeModule
import com.dalveren.foody.driver.hybrid.bridge.datastore.DSLoadBridgeModule
import com.dalveren.foody.driver.hybrid.bridge.datastore.DSSaveBridgeModule
import com.dalveren.foody.driver.hybrid.interceptor.BankAppUrlInterceptor
import com.dalveren.foody.driver.hybrid.interceptor.FacebookUrlInterceptor
import com.dalveren.foody.driver.hybrid.interceptor.GooglePlayStoreUrlInterceptor
import com.dalveren.foody.driver.hybrid.interceptor.IntentUrlInterceptor
import com.dalveren.foody.driver.hybrid.interceptor.MarketUrlInterceptor
import com.dalveren.foody.driver.hybrid.interceptor.MicrositeDeeplinkInterceptor
import com.dalveren.foody.driver.hybrid.interceptor.ShopeeUrlInterceptor
import com.dalveren.foody.driver.hybrid.interceptor.ZoomUrlInterceptor
import com.dalveren.foody.driver.login.LoginUtils
import com.dalveren.foody.driver.setting.LanguageManager
import deeplink.handler.DeepLinkUrlHandler
import app.hybrid.config.HybridConfigHolder
import app.json.holder.WebViewHandler
import app.logging2.LogManager
import app.services.SpearServiceLoader
import app.startup.graph.BaseTask
import interceptor.UrlInterceptor
import app.webview.NameProvider
import app.webview.PluginProvider
import app.webview.UrlMatcher

object HybridInitTask : BaseTask(tag = "HybridInitTask") {

    /**
     * Shared between UrlWhitelistChecker and loadAllowedHosts; it is replaced in place rather than
     * reassigned, so the matcher always sees the latest whitelist.
     */
    private val allowedHosts = mutableListOf<String>() // 白名单 host

    /**
     * Accepts a URL when its host equals a whitelisted entry or is a subdomain of one; comparison
     * ignores case.
     */
    private class UrlWhitelistChecker: UrlMatcher {
        override fun matches(url: String): Boolean {
            // URLs without a parseable host, such as opaque or relative ones, are rejected
            // outright.
            val urlHost = Uri.parse(url).host ?: return false

            return allowedHosts.firstOrNull { host ->
                isHostAllowed(urlHost, host)
            } != null
        }

        // Example: host "example.com" accepts "example.com" and "api.example.com" (suffix
        // ".example.com") but rejects "badexample.com". An entry written as ".example.com" accepts
        // only subdomains, because the bare "example.com" neither equals it nor ends with it.
        private fun isHostAllowed(urlHost: String, host: String): Boolean {
            // An empty entry would otherwise become suffix "." and match almost any host.
            if (host.isEmpty()) return false
            if (urlHost.equals(host, ignoreCase = true)) return true
            val suffix = if (host.startsWith(".")) host else ".$host"
            return urlHost.endsWith(suffix, ignoreCase = true)
        }
    }

    /**
     * Loads the whitelist before the observer is registered, so pages opened before the first
     * config refresh are still checked against the cached config.
     */
    override fun run() {
        //load whitelist from current app config
        loadAllowedHosts()

        //refresh whitelist once the configs are requested successfully
        ConfigHolder.appConfigManager.addObserver(object : ConfigCallback {
            // Each successful app-config fetch refills the whitelist, and the matcher picks it up
            // on its next call.
            override fun onSuccess() {
                loadAllowedHosts()
            }

        })

        val urlMatcher = UrlWhitelistChecker()
        // Invoked with a page's context to build a fresh, mutable handler list for that page.
        val bridgeFactory = PluginProvider { context ->
            mutableListOf<WebViewHandler<*, *>>(
                DSSaveBridgeModule(context),
                DSLoadBridgeModule(context),
                DSClearBridgeModule(context),
                EmptyLanroToEventModule(context),
                ConfigurePageModuleImpl(context),
                NavigateModuleImpl(context),
                OpenExternalLinkModuleImpl(context),
                PopWebView(context),
                EventEmitterModule(context),
                TongDunBlackboxModule(context),
                LivechatHandler(context),
                SaveImageModule(context),
                PopWindowModule(context),
                ToastHandler(context),
                GetFingerprintModule(context),
                GetUserInfoModule(context),
                GetAppInfoModule(context),
                LogModule(context),
                NavigateHandler(context),
                ShopeeNavigateEldaNorModule(context),
                JumpHandler(context),
                DeviceInfoHandler(context),
                DidTapBackModule(context) {
                    (context as? HybridActivity)?.onBackPressed()
                },
                ClipboardHandler(context)
            ).apply {
                // collect spp plugin implement
                SpearServiceLoader.getService(ISppService::class.java)?.sppWebPackages(context)?.let {
                    // Extra handlers are added only when the SPP service is available and returns
                    // a list; otherwise the built-in set is used as is.
                    addAll(it)
                }
            }
        }
        // Calls getUserAgent on every request, so version or language changes show up in later
        // pages.
        val appSettingInfo = NameProvider {
            getUserAgent()
        }

        // Handed to the config in this order, from phone, SMS and mail schemes through app-store
        // and deep-link handlers.
        val interceptors = listOf<UrlInterceptor>(
            PhoneDialUrlInterceptor(),
            SmsUrlInterceptor(),
            EmailUrlInterceptor(),
            IntentUrlInterceptor(),
            MarketUrlInterceptor(),
            DeepLinkUrlHandler(),
            GooglePlayStoreUrlInterceptor(),
            BankAppUrlInterceptor(),
            ZoomUrlInterceptor(),
            FacebookUrlInterceptor(),
            MicrositeDeeplinkInterceptor(),
            ShopeeUrlInterceptor(),
        )

        val config = HybridConfig.Builder()
            .setUrlChecker(urlMatcher)
            .setBridgeFactory(bridgeFactory)
            .setAppSettingInfo(appSettingInfo)
            .setInterceptors(interceptors)
            .build()
        // Publishes the built config globally; it replaces any earlier value if run() executes
        // again.
        HybridConfigHolder.config = config
    }

    /**
     * Assembles space-separated fields: app version, a fixed app_type, the login code, the bundle
     * version, the current language code and platform details from android.os.Build.
     */
    fun getUserAgent(): String {
        val appVersion = LoginUtils.getVersionName()
            .orEmpty()
        // A null login code becomes an empty string, so the field reads "appver=" with no value
        // rather than "appver=null".
        val key = LoginUtils.getTobLoginCode()?.toString()
            .orEmpty()
        val agent = "acme-rider-app/$appVersion " +
                "app_type=4 " +
                "appver=$key " +
                "7BIVJXTCRg=${ ReactBundleVersion.getBundleVersion()} " +
                "locale=${LanguageManager.getLanguageCode()} " +
                "(Linux; Android ${Build.VERSION.RELEASE}; ${Build.MANUFACTURER} Build/${Build.ID})"
        LogManager.logDebug("HybridInitTask") { "getUserAgent() >>> UA: $agent" }
        return agent
    }

    /**
     * Clearing and refilling the same list keeps the instance the checker reads from; an empty
     * config whitelist leaves every URL rejected.
     */
    private fun loadAllowedHosts() {
        val whiteList = ConfigHolder.appConfigManager.appGlobalConfig.hostWhitelist
        allowedHosts.clear()
        allowedHosts.addAll(whiteList)
    }
}
