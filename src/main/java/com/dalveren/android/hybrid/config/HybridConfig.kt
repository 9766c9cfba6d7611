/*
 * Holds the pluggable parts the hybrid web layer uses: a UI component factory, URL interceptors, a
 * URL matcher, a bridge plugin provider and an app name provider. Each field starts with a default
 * that does nothing or returns an empty result, so a config built without calling any setter can
 * still be used. Builder creates one HybridConfig up front, changes it in place and returns that
 * same instance from build, so setters called after build still change the returned config. The UI
 * factory maps integer type codes to views and falls back to empty views when no context is given.
 */
package com.dalveren.android.hybrid.config

import android.content.Context
import app.json.holder.WebViewHandler
import app.logging2.LogManager
import app.progress.ProgressItem
import app.ui.info.InfoView
import app.webview.ComponentFactory
import app.webview.NameProvider
import app.webview.PluginProvider
import app.webview.UrlMatcher
import com.dalveren.android.hybrid.ui.errorview.DefaultHybridErrorView
import com.dalveren.android.hybrid.ui.errorview.EmptyHybridErrorView
import com.dalveren.android.hybrid.ui.errorview.NetworkHybridErrorView
import com.dalveren.android.hybrid.ui.progressview.DefaultHybridProgressView
import com.dalveren.android.hybrid.ui.progressview.EmptyHybridProgressView
import com.dalveren.android.hybrid.ui.titlebar.DefaultHybridTitleBar
import com.dalveren.android.hybrid.ui.titlebar.DynamicHybridTitleBar
import com.dalveren.android.hybrid.ui.titlebar.EmptyHybridTitleBar
import interceptor.UrlInterceptor
import ui.callback.TcpErrorView

class HybridConfig {
    /**
     * This is a val with no Builder setter, so a config always uses the default factory.
     */
    val uiFactory: ComponentFactory = DefaultHybridUIFactory()
    /**
     * This stays null unless setInterceptors is called, so readers must handle null and not only
     * an empty list.
     */
    var interceptors: List<UrlInterceptor>? = null
    var urlChecker: UrlMatcher = NoOpUrlChecker()
    var bridgeFactory: PluginProvider = EmptyBridgeFactory()
    var appSettingInfo: NameProvider = EmptyAppSettingInfo()

    class Builder {
        private val config = HybridConfig()

        fun build(): HybridConfig {
            return config
        }

        fun setUrlChecker(urlChecker: UrlMatcher): Builder {
            return this.also { config.urlChecker = urlChecker }
        }

        fun setInterceptors(interceptors: List<UrlInterceptor>): Builder {
            return this.apply { config.interceptors = interceptors }
        }

        fun setBridgeFactory(bridgeFactory: PluginProvider): Builder {
            return this.apply { config.bridgeFactory = bridgeFactory }
        }

        fun setAppSettingInfo(appSettingInfo: NameProvider): Builder {
            return this.apply { config.appSettingInfo = appSettingInfo }
        }
    }

    /**
     * 空的APP设置信息实现类。
     */
    class EmptyAppSettingInfo : NameProvider {
        override fun getName(): String {
            return ""
        }
    }

    /**
     * 空的桥实现工厂
     */
    class EmptyBridgeFactory : PluginProvider {
        /**
         * Supplies no bridge handlers for any context.
         */
        override fun createPlugins(context: Context): List<WebViewHandler<*, *>> {
            return emptyList()
        }
    }

    /**
     * 针对Hybrid UI的实现工厂.
     */
    class DefaultHybridUIFactory : ComponentFactory {

        /**
         * 根据type创建标题栏。
         */
        override fun createTitleBar(context: Context?, type: Int): InfoView {
            context ?: run {
                LogManager.logInfo("hybrid") { "create hybrid title bar error because context is null!" }
                return EmptyHybridTitleBar()
            }
            // Type 0 gives an empty bar, 1 the default bar, and 2 or any other code a dynamic bar;
            // for example, type 5 yields DynamicHybridTitleBar.
            return when (type) {
                0 -> EmptyHybridTitleBar()
                2 -> DynamicHybridTitleBar(context)
                1 -> DefaultHybridTitleBar(context)
                else -> DynamicHybridTitleBar(context)
            }
        }

        /**
         * 创建进度条布局
         */
        override fun createProgressView(context: Context?, type: Int): ProgressItem {
            context ?: run {
                LogManager.logInfo("hybrid") { "create hybrid progress view error because context is null!" }
                return EmptyHybridProgressView()
            }
            // Only type 1 builds DefaultHybridProgressView; 0 and unknown codes such as 3 get the
            // empty view.
            return when (type) {
                0 -> EmptyHybridProgressView()
                1 -> DefaultHybridProgressView(context)
                else -> EmptyHybridProgressView()
            }
        }

        /**
         * 创建错误布局
         */
        override fun createErrorView(context: Context?, type: Int): TcpErrorView {
            context ?: run {
                LogManager.logInfo("hybrid") { "create hybrid error view error because context is null!" }
                return EmptyHybridErrorView()
            }
            // Unknown codes fall back to the network error view, the same as type 2, not to the
            // empty view; for example, type -1 yields NetworkHybridErrorView.
            return when (type) {
                0 -> EmptyHybridErrorView()
                1 -> DefaultHybridErrorView(context)
                2 -> NetworkHybridErrorView(context)
                else -> NetworkHybridErrorView(context)
            }
        }
    }

    /**
     * 空的URL检查器实现，对任何URL都返回false
     */
    class NoOpUrlChecker : UrlMatcher {
        /**
         * Rejects every URL, so any code that relies on urlChecker matches nothing until a real
         * matcher is set.
         */
        override fun matches(url: String): Boolean {
            return false
        }
    }
}
