/*
 * Extends WebView so that pages talk to native bridge handlers built from the hybrid config, and
 * so that page and chrome events are passed on to registered listeners. Construction runs
 * initWebView, which installs the inner clients, sets up the user agent and storage settings, and
 * finally builds the bridge. loadUrl and reload first check the URL against the config's URL
 * checker; a rejected URL is reported to every listener through onReceivedError with code -1.
 * Lifecycle and activity-result calls are forwarded to the bridge, and to the file picker created
 * by the most recent file-chooser request.
 */
package com.dalveren.android.hybrid.webview

import android.annotation.TargetApi
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.util.AttributeSet
import android.util.SparseArray
import android.view.View
import android.view.autofill.AutofillValue
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import app.hybrid.config.HybridConfigHolder
import app.json.holder.JsonHolder
import app.json.holder.WebViewHandler
import app.services.SpearServiceLoader
import app.threading.HandlerDispatchers
import appstate.AppContextHolder
import com.dalveren.android.network.service.INetworkService
import reporting.ErrorReporter
import hybrid.HybridTitleBarHolder
import hybrid.HybridWebEventListener
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.logging2.LogManager

@Suppress("UnsafeOptInUsageError")
open class CustomWebView(
    context: Context,
    attrs: AttributeSet?
) : WebView(context, attrs) {

    /**
     * Assigned only by initBridge; every lifecycle forward uses a safe call, so a missing bridge
     * turns those calls into no-ops.
     */
    var mWebBridge: JsonHolder? = null

    var decoratorProvider: HybridTitleBarHolder? = null

    /**
     * Replaced on each file-chooser request, so only the latest picker receives results from
     * onActivityResult.
     */
    private var filePicker: WebViewFilePicker? = null

    /**
     * Used by findActivity when the view's context is not an Activity; only the two-argument
     * constructor sets it.
     */
    private var activity: Activity? = null

    /**
     * Keyed by each plugin's moduleName; a second plugin with the same name overwrites the map
     * entry, although both were already added to the builder.
     */
    private val bridges = hashMapOf<String, WebViewHandler<*, *>>()

    /**
     * Listeners run in insertion order; addCallback skips equal entries, but the list is public,
     * so adding to it directly bypasses that check.
     */
    val mWebViewCallbacks = mutableListOf<HybridWebEventListener>()

    /**
     * The init block runs before any secondary constructor body, so activity is still null while
     * initWebView runs.
     */
    init {
        initWebView()
    }

    constructor(context: Context) : this(context, null as AttributeSet?)

    /**
     * This assignment happens after init has already built the clients and the bridge.
     */
    constructor(context: Context, activity: Activity?) : this(context, null as AttributeSet?) {
        this.activity = activity
    }

    /**
     * An IllegalStateException from the platform's autofill is logged and reported rather than
     * propagated to the caller.
     */
    override fun autofill(values: SparseArray<AutofillValue>) {
        try {
            super.autofill(values)
        } catch (e: IllegalStateException) {
            LogManager.logInfo("CustomWebView") {
                "auto fill failed. ${e.message}"
            }
            ErrorReporter.report(e)
        }
    }

    override fun autofill(value: AutofillValue?) {
        try {
            super.autofill(value)
        } catch (e: IllegalStateException) {
            LogManager.logInfo("CustomWebView") {
                "auto fill failed. ${e.message}"
            }
            ErrorReporter.report(e)
        }
    }

    fun addCallback(callback: HybridWebEventListener) {
        if (!mWebViewCallbacks.contains(callback)) {
            mWebViewCallbacks.add(callback)
        }
    }

    fun initWebView() {
        if (AppContextHolder.debugMode) {
            setWebContentsDebuggingEnabled(true)
        }
        webViewClient = CustomWebViewClient()
        webChromeClient = CustomWebChromeClient()
        scrollBarStyle = View.SCROLLBARS_INSIDE_OVERLAY
        // Removing these interface names keeps page scripts from reaching objects with those
        // names.
        removeJavascriptInterface("searchBoxJavaBridge_")
        removeJavascriptInterface("accessibility")
        removeJavascriptInterface("accessibilityTraversal")

        val settings = settings

        // set user agent
        HybridConfigHolder.instance.config.appSettingInfo.getName().also {
            // A blank name leaves the user agent unchanged; otherwise the name is appended after a
            // space, e.g. "UA" and "App" become "UA App", and the result passes through
            // modifyUserAgent.
            if (it.isNotBlank()) {
                settings.userAgentString =
                    modifyUserAgent(settings.userAgentString + " " + it)
            }
        }
        settings.apply {
            savePassword = false
            javaScriptEnabled = true
            allowContentAccess = true
            databaseEnabled = true
            domStorageEnabled = true
            // getDir creates the private "database" directory under the app's data if it does not
            // exist yet.
            databasePath = getContext().getDir("database", Context.MODE_PRIVATE).path
            // This line and the two after it turn off file access for loaded pages, including
            // access from file: URLs.
            allowFileAccess = false
            allowFileAccessFromFileURLs = false
            allowUniversalAccessFromFileURLs = false
        }
        // The bridge is built last, after the clients and settings are in place.
        initBridge()
    }

    /**
     * Returns false for null or blank input before consulting the checker; each rejection logs its
     * own reason.
     */
    fun isUrlValidate(url: String?): Boolean {
        if (url == null || url.isBlank()) {
            LogManager.logInfo("hybrid") { "load url failed because url is null or blank." }
            return false
        }
        if (!HybridConfigHolder.instance.config.urlChecker.matches(url)) {
            LogManager.logInfo("hybrid") { "load url failed because url is in black list." }
            return false
        }
        return true
    }

    /**
     * Apply the action with each callback
     */
    fun forEachCallback(block: (HybridWebEventListener) -> Unit) {
        mWebViewCallbacks.forEach {
            block(it)
        }
    }

    /**
     * Handle the callback invoked by activity.
     */
    fun onActivityResult(
        activity: Activity?,
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ) {
        // Both receivers get every result, whatever the request code.
        mWebBridge?.onActivityResult(activity, requestCode, resultCode, data)
        filePicker?.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Handle the back key pressed.
     */
    open fun handleBackPress(): Boolean {
        // The bridge gets first say; navigation history is used only when the bridge did not
        // handle the key.
        return when {
            mWebBridge?.isBackHandled() == true -> true
            canGoBack() -> {
                goBack()
                true
            }
            else -> false
        }
    }

    override fun loadUrl(url: String) {
        if (isUrlValidate(url)) {
            LogManager.logDebug("hybrid") { "start to load url. url = $url" }
            // Common cookies are set off the main thread before the request starts, so the load
            // carries them; the actual load switches back to the main dispatcher because WebView
            // must be used from the main thread.
            GlobalScope.launch(HandlerDispatchers.ioDispatcher) {
                val networkService = SpearServiceLoader.getService(INetworkService::class.java)
                networkService?.setCommonCookies(url)
                withContext(HandlerDispatchers.mainDispatcher) {
                    super@CustomWebView.loadUrl(url)
                }
            }
        } else {
            forEachCallback {
                // Uses -1 as the error code and passes the rejected URL as the failing URL.
                it.onReceivedError(this@CustomWebView, -1, "url is not validate", url)
            }
        }
    }

    open fun initBridge() {
        JsonHolder
            .Builder()
            .run {
                HybridConfigHolder.instance.config.bridgeFactory.createPlugins(context)
                    .forEach {
                        addHandler(it)
                        bridges[it.moduleName] = it
                    }
                build()
            }.also {
                // The bridge is attached to this view before it is published in mWebBridge.
                it.attachWebView(this)
                mWebBridge = it
            }
    }

    override fun reload() {
        // Checks the view's current url, which is null before any page has loaded, so such a
        // reload ends in the error callbacks.
        if (isUrlValidate(url)) {
            LogManager.logDebug("hybrid") { "start to load url. url = $url" }
            super.reload()
        } else {
            forEachCallback {
                it.onReceivedError(this@CustomWebView, -1, "url is not validate", url)
            }
        }
    }

    fun hasBridge(bridgeName: String): Boolean {
        return bridges.containsKey(bridgeName)
    }

    /**
     * Override to modify the default User Agent.
     */
    open fun modifyUserAgent(uaStr: String): String {
        return uaStr
    }

    fun runJavascript(javascript: String) {
        // Posting to the main dispatcher lets this method be called from any thread; the script's
        // result is ignored.
        GlobalScope.launch(HandlerDispatchers.mainDispatcher) {
            evaluateJavascript(javascript, null)
        }
    }

    fun onDestroy() {
        mWebBridge?.onDestroy()
    }

    override fun onPause() {
        // The platform pause runs first; then the bridge is paused and told the view is hidden.
        // onResume below mirrors this order.
        super.onPause()
        mWebBridge?.onPause()
        mWebBridge?.onHideView()
    }

    override fun onResume() {
        super.onResume()
        mWebBridge?.onResume()
        mWebBridge?.onShowView()
    }

    companion object {}

    inner class CustomWebViewClient : WebViewClient() {
        override fun onPageFinished(view: WebView?, url: String?) {
            super.onPageFinished(view, url)
            forEachCallback {
                it.onPageFinished(view, url)
            }
        }

        override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
            super.onPageStarted(view, url, favicon)
            forEachCallback {
                it.onPageStarted(view, url, favicon)
            }
        }

        override fun onReceivedError(
            view: WebView?,
            errorCode: Int,
            description: String?,
            failingUrl: String?
        ) {
            super.onReceivedError(view, errorCode, description, failingUrl)
            forEachCallback {
                it.onReceivedError(view, errorCode, description, failingUrl)
            }
        }

        override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
            // The first listener that returns true claims the URL, and later listeners are not
            // asked.
            mWebViewCallbacks.forEach {
                if (it.shouldOverrideUrlLoading(view, url)) {
                    return true
                }
            }
            return super.shouldOverrideUrlLoading(view, url)
        }

        @TargetApi(Build.VERSION_CODES.N)
        override fun shouldOverrideUrlLoading(
            view: WebView,
            request: WebResourceRequest
        ): Boolean {
            // On API 24 and above the request form hands over to the string form, so listeners see
            // a single path.
            return shouldOverrideUrlLoading(view, request.url.toString())
        }
    }

    inner class CustomWebChromeClient : WebChromeClient() {

        override fun onProgressChanged(view: WebView?, newProgress: Int) {
            super.onProgressChanged(view, newProgress)
            forEachCallback {
                it.onProgressChanged(view, newProgress)
            }
        }

        override fun onShowFileChooser(
            webView: WebView?,
            filePathCallback: ValueCallback<Array<Uri>>?,
            fileChooserParams: FileChooserParams?
        ): Boolean {
            // Without an Activity no picker is created and false is returned.
            findActivity()?.let {
                filePicker = WebViewFilePicker(it).apply {
                    setUploadCallback(filePathCallback)
                }
            }
            // Returning true tells WebView the app handles the chooser; false when no Activity was
            // found.
            return findActivity() != null
        }

        override fun openFileChooser(
            uploadMsg: ValueCallback<Uri>?,
            acceptType: String?,
            capture: String?
        ) {
            // The legacy single-URI chooser has no return value, so a missing Activity simply
            // means no picker.
            findActivity()?.let {
                filePicker = WebViewFilePicker(it).apply {
                    setSingleUploadCallback(uploadMsg)
                }
            }
        }

        fun findActivity(): Activity? {
            // The view's own context takes precedence over the Activity passed to the constructor.
            return context as? Activity ?: activity
        }
    }
}
