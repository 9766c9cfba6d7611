/*
 * Assembles the live chat WebBridge: each createView call fills a shared builder with provider
 * packages for one host, builds it and wraps the result as a WebViewBridge. The builder is
 * object-level state, so packages from addPackages and from every init pass accumulate until
 * resetPipeline swaps in an empty builder. Some packages depend on context: plugin packages are
 * added only when the context resolves to a FragmentActivity, and location only when
 * permissionProvider was set beforehand. The login and token packages delegate to the hooks set on
 * LiveChat.
 */
package app.livechat

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.webkit.WebView
import app.auth3.LoginAuthenticator
import cache.CacheStore
import app.client.ClientInfoProvider
import app.config.holder.ConfigHolder
import app.livechat3.LiveChatFeedbackBridge
import app.holder.AppHolder
import app.cache2.CacheBackedViewModel
import app.json.holder.HandlerRegistry
import location3.LocationPermissionHandler
import location3.LocationServicesListener
import app.navigation.RedirectLogger
import app.permission.PermissionProvider
import app.plugins2.PluginProviderFactory
import app.livechat2.FilePreviewLauncher
import app.provider.BuiltInAdapter
import app.provider.CacheAdapter
import app.provider.ClientInfoAdapter
import app.provider.ConfigAdapter
import app.provider.DownloaderAdapter
import app.provider.FeedbackAdapter
import app.provider.FullScreenAdapter
import app.provider.LocationAdapter
import app.provider.LoginAdapter
import app.provider.NavigateAdapter
import app.provider.NetworkAdapter
import app.provider.RedirectAdapter
import app.provider.TimeoutAdapter
import app.provider.TokenAdapter
import app.provider.TrackerAdapter
import app.provider.ViewAdapter
import app.provider.WebPageAdapter
import tracker.TrackerEventLogger
import app.timeout.TimeoutHandler
import app.utils.getFragmentActivity
import app.view.ViewHandler
import app.web.bridge.WebBridge
import app.web.navigation.WebNavigateHandler
import app.webview3.WebPagePresenter
import app.webview4.ActivityHost
import app.webview4.WebViewBridge
import bridge.provider.TokenProvider
import com.dalveren.sz.library.livechat.bridgeprovider.fullscreenimage.DefaultFullScreenProvider
import app.login.LoginRequest
import download.Downloader
import version.NetworkConfig
import java.io.File
import java.io.IOException

/**
 * Builds the LiveChat web bridge and registers its provider packages.
 */
internal object LiveChatInitializer {

    private var pipeline = WebBridge.Builder()
    private val folders = ArrayList<String>()

    /**
     * Creates the cache folder, with any missing parents, plus an empty journal.tmp inside it; the
     * journal is made only when mkdirs succeeds in this call, and an IOException is ignored.
     */
    private fun ensureCacheDir(imageFolder: String) {
        val cacheDir = File(imageFolder, "cache")

        if (!cacheDir.isDirectory || !cacheDir.exists()) {
            if (cacheDir.mkdirs()) {
                try {
                    val journal = File("${cacheDir.path}${File.separator}journal.tmp")

                    if (!journal.exists()) {
                        journal.createNewFile()
                    }
                } catch (_: IOException) {
                }
            }
        }
    }

    private fun init(context: Context, view: ActivityHost) {
        // The disk cache opened below uses the cache subfolder of this path, which ensureCacheDir
        // creates first.
        val imageFolder = "${context.cacheDir.absolutePath}${File.separator}LiveChat${File.separator}images"
        ensureCacheDir(imageFolder)

        // Each adapter wraps one handler, and createModules(context) turns it into the package
        // added here; handlers given view act on this host.
        pipeline
            .addPackage(NetworkAdapter(NetworkConfig()).createModules(context))
            .addPackage(WebPageAdapter(WebPagePresenter(view)).createModules(context))
            .addPackage(ViewAdapter(ViewHandler(view)).createModules(context))
            .addPackage(NavigateAdapter(WebNavigateHandler(view)).createModules(context))
            .addPackage(TimeoutAdapter(TimeoutHandler()).createModules(context))
            .addPackage(CacheAdapter(CacheBackedViewModel(CacheStore.open(File("$imageFolder${File.separator}cache"), 1, 4 * 1024 * 1024L))).createModules(context))
            .addPackage(ConfigAdapter(ConfigHolder).createModules(context))
            .addPackage(DownloaderAdapter(LiveChatModuleFactory()).createModules(context))
            .addPackage(FullScreenAdapter(DefaultFullScreenProvider(context)).createModules(context))
            .addPackage(RedirectAdapter(RedirectLogger()).createModules(context))
            .addPackage(FeedbackAdapter(LiveChatFeedbackBridge(context)).createModules(context))
            .addPackage(BuiltInAdapter().createModules(context))
            .addPackage(ClientInfoAdapter(ClientInfoProvider()).createModules(context))
            .addPackage(TrackerAdapter(TrackerEventLogger()).createModules(context))
            .addPackage(LoginAdapter(LoginHandler()).createModules(context))
            .addPackage(TokenAdapter(TokenRequester()).createModules(context))

        // Plugin packages need a FragmentActivity; other contexts get none.
        val fragmentActivity = context.getFragmentActivity()
        if (fragmentActivity != null) {
            pipeline.addPackages(PluginProviderFactory().createPlugins(fragmentActivity))
        }

        // Location support is added only if permissionProvider was set before createView.
        permissionProvider?.let { permProvider ->
            pipeline.addPackage(
                LocationAdapter(
                    LocationPermissionHandler(LocationServicesListener()),
                    permProvider
                ).createModules(context)
            )
        }
    }

    fun createView(context: Context, view: ActivityHost): WebViewBridge {
        // Throws ClassCastException if applicationContext is not an Application.
        AppHolder.app = context.applicationContext as Application
        init(context, view)
        // build sees every package added so far, including those from earlier calls unless
        // resetPipeline ran in between.
        val appView = pipeline.build()
        return LiveChatViewHandle(appView)
    }

    /**
     * Passes the host's WebViewBridge calls straight to the bridge: reattach shows the view and
     * detach hides it.
     */
    private class LiveChatViewHandle(
        private val bridge: WebBridge
    ) : WebViewBridge {
        override fun attachWebView(view: WebView) {
            bridge.attachView(view)
        }

        override fun onBackPressed(): Boolean {
            return bridge.onBackPressed()
        }

        override fun onReattach() {
            bridge.onShowView()
        }

        override fun onDetach() {
            bridge.onHideView()
        }

        override fun onActivityResult(
            activity: Activity,
            requestCode: Int,
            resultCode: Int,
            data: Intent?
        ) {
            bridge.onActivityResult(activity, requestCode, resultCode, data)
        }

        override fun onNewIntent(intent: Intent) {
            bridge.onNewIntent(intent)
        }
    }

    /**
     * Adds to the current builder and returns this for chaining; the packages take effect at the
     * next createView, and resetPipeline discards them.
     */
    fun addPackages(packages: HandlerRegistry): LiveChatInitializer {
        pipeline.addPackages(packages)

        return this
    }

    var permissionProvider: PermissionProvider? = null

    /**
     * Drops every package added so far, including those from addPackages.
     */
    fun resetPipeline() {
        pipeline = WebBridge.Builder()
    }

    private class LoginHandler : LoginAuthenticator {
        /**
         * False when LiveChat.authProvider is unset.
         */
        override fun isLoggedIn(): Boolean = LiveChat.authProvider?.isLoggedIn() ?: false

        override fun login(activity: Activity, request: LoginRequest) {
        }

        override fun logout() {
        }
    }

    private class TokenRequester : TokenProvider {
        /**
         * With no LiveChat.tokenProvider set, the callback is never invoked.
         */
        override fun requestToken(callback: TokenProvider.TokenCallback) {
            LiveChat.tokenProvider?.requestToken(callback)
        }
    }

    private class LiveChatModuleFactory : Downloader.DownloaderFactory {
        /**
         * Returns a new FilePreviewLauncher bound to the given context on each call.
         */
        override fun init(context: Context): Downloader {
            return FilePreviewLauncher(context)
        }
    }
}
