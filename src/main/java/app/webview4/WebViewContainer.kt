/*
 * Hosts a WebView in an inflated layout with an error view, a pull-to-refresh layout and a
 * progress wheel, and drives page loading and JavaScript messaging for it. Instances come only
 * from WebViewContainerBuilder. Construction inflates the layout, and initView wires the WebView,
 * the user agent configurer and the WebView and chrome client helpers. attach must follow: it
 * creates the dialog list, hands the WebView to the bridge, sets up refresh and retry handling,
 * stores the PdfUrlResolver and loads its resolved URL. Retry, refresh and the first load all use
 * that resolver or the previous URL, and runScript moves script evaluation onto the main thread.
 */
package app.webview4

import com.dalveren.foody.driver.id.R
import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.webkit.WebView
import android.widget.FrameLayout
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.pnikosis.materialishprogress.ProgressWheel
import com.dalveren.sz.livechatcontainer.WebPageErrorView
import com.dalveren.sz.livechatcontainer.manager.webviewfilepicker.IPermissionProvider
import com.google.gson.JsonObject
import livechat.webview.ChromeClientHandler
import livechat.webview.SwipeRefreshHandler
import livechat.webview.UserAgentConfigurer
import livechat.webview.WebViewClientProvider
import java.util.Locale

/**
 * The constructor is private, so the builder is the only way in. Values the builder never sets,
 * including locale, version and rnVersion, arrive as null.
 */
class WebViewContainer private constructor(
    private val mActivity: Activity,
    mConfig: WebViewConfig?,
    private var webView: WebView?,
    private var locale: String?,
    private var version: String?,
    private var appVersion: String?,
    private var rnVersion: String?,
    private var livechatVersion: String?,
    private var extension: String?
) :
    FrameLayout(mActivity), SwipeRefreshLayout.OnRefreshListener, ActivityHost {
    /**
     * Hidden again by retry and by refreshing a blank page; its retry listener is installed in
     * attach.
     */
    lateinit var mErrorView: WebPageErrorView
    private lateinit var mViewRoot: FrameLayout
    private var currentUrl: String? = null
    private lateinit var mProgressBar: ProgressWheel
    private lateinit var mSwipeRefreshLayout: SwipeRefreshLayout
    /**
     * Preferred by retry and by refresh when the WebView shows about:blank; an empty value falls
     * back to the resolver's URL.
     */
    var mPreviousUrl: String? = null
    private var mReloadEnabled = false
    /**
     * Set in attach. onRefresh dereferences it with !!, so refreshing a blank page before attach,
     * with no previous URL, throws.
     */
    private var model: PdfUrlResolver? = null
    private var needAttached = false
    private var needReloadWhileReattached = false
    /**
     * Created fresh in attach, so reading it before attach throws.
     */
    lateinit var mDialogs: MutableList<Dialog>
    var mUserAgent: String? = null
    /**
     * Once true it stays true, and setShouldEnableReload then always ends up passing false.
     */
    private var disableRefresh = false
    var mLoadListener: LoadListener? = null
    /**
     * Read by initView, which runs during construction, and by showLoading. A later
     * setProgressEnabled call therefore only affects showLoading.
     */
    private var enableProgress = true

    override val activity: Activity
        get() = mActivity

    /**
     * Created in attach, so hideLoading, showLoading and setShouldEnableReload throw if called
     * before attach.
     */
    private lateinit var mSwipeRefreshManager: SwipeRefreshHandler
    private lateinit var mWebViewSettingManager: UserAgentConfigurer
    private lateinit var mWebViewClientManager: WebViewClientProvider
    private lateinit var mWebPopupManager: ChromeClientHandler
    private var webViewBridge: WebViewBridge? = null

    /**
     * The layout is inflated first because initView finds its child views by id. All fields above
     * are already initialized when this block runs.
     */
    init {
        View.inflate(mActivity, R.layout.webview_container, this)
        initView(mActivity.applicationContext)
    }

    fun getView(): WebView? = webView

    override fun onRefresh() {
        // A page other than about:blank is reloaded as it stands, and with no WebView nothing
        // happens. For about:blank, the previous URL, or the resolver's URL if that is empty, is
        // loaded and the error view hidden.
        if ("about:blank" != webView?.url) {
            webView?.reload()
        } else {
            var url = mPreviousUrl
            if (TextUtils.isEmpty(url)) {
                url = model!!.resolveUrl()
            }
            webView?.visibility = View.VISIBLE
            mErrorView.visibility = View.GONE
            webView?.loadUrl(url!!)
        }
    }

    fun sendMessageToJs(jsonMessage: String) {
        // Each backslash is doubled and single quotes are escaped, so the JSON fits in
        // the single-quoted JS literal; for example, it's becomes it\'s.
        val decodeMessage = jsonMessage.replace("\\", "\\\\").replace("'", "\\'")
        // The call is guarded by a typeof check, so nothing runs while the page has no
        // WebViewJavascriptBridge defined.
        val script = String.format(
            Locale.ENGLISH,
            "if(typeof(WebViewJavascriptBridge) != 'undefined'){WebViewJavascriptBridge._handleMessageFromObjC('%s');}",
            decodeMessage
        )
        this.runScript(script)
    }

    fun runScript(b: String) {
        // Empty scripts are dropped. Off the main thread, evaluation is posted through
        // LiveChatSdk, and the script is not run if getInstance returns null.
        if (TextUtils.isEmpty(b)) {
            return
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            this.evaluateJavascript(b)
        } else {
            LiveChatSdk.getInstance()?.postOnMainThread(Runnable { this.evaluateJavascript(b) })
        }
    }

    fun hideLoading() {
        // The listener is told first, then the wheel is hidden and any swipe refresh ended. This
        // requires attach to have run.
        mLoadListener?.onHideLoading()
        mProgressBar.visibility = View.GONE
        mSwipeRefreshManager.stopRefreshing()
        mProgressBar.stopSpinning()
    }

    /**
     * The bridge gets the WebView here only if setBridge was called earlier. webView is non-null
     * by now because initView creates one when the builder gave none.
     */
    fun attach(resolver: PdfUrlResolver) {
        Log.d("livechat", "attach webview")
        mDialogs = ArrayList()
        webViewBridge?.attachWebView(webView!!)
        mSwipeRefreshManager = SwipeRefreshHandler(mSwipeRefreshLayout)
        mSwipeRefreshManager.attach(this)
        // disableRefresh is checked only here and in setShouldEnableReload, so it turns the swipe
        // layout off at attach only if it was called beforehand.
        if (disableRefresh) {
            mSwipeRefreshManager.updateEnabled(false)
        }
        mErrorView.setOnRetryClickListener(OnClickListener {
            // Retry the previous URL only when the page was blanked, otherwise the model's URL.
            val previous = if ("about:blank" == webView?.url && !TextUtils.isEmpty(mPreviousUrl)) {
                mPreviousUrl
            } else {
                ""
            }
            // Example: with the page at about:blank and mPreviousUrl set, that URL is loaded
            // again. On any other page, or with no previous URL, the resolver's URL is loaded, and
            // nothing loads while the resolver is unset.
            val url = if (TextUtils.isEmpty(previous)) model?.resolveUrl() else previous
            showLoading()
            webView?.visibility = View.VISIBLE
            mErrorView.visibility = View.GONE
            if (url != null) {
                webView?.loadUrl(url)
            }
        })
        // The resolver is stored after the listeners are set up and before setupWebView, which
        // loads its URL.
        model = resolver
        currentUrl = resolver.currentUrl
        setupWebView(true)
    }

    fun initView(context: Context?) {
        Log.d("livechat", "initview")
        mErrorView = findViewById<View?>(R.id.error) as WebPageErrorView
        mViewRoot = findViewById<View?>(R.id.webview_root) as FrameLayout
        mSwipeRefreshLayout = findViewById<View?>(R.id.swipe_container) as SwipeRefreshLayout
        // A WebView from the builder is reused; otherwise a new one is created on the activity.
        if (webView == null) {
            createWebView()
        }
        mViewRoot.addView(webView)
        mProgressBar =
            View.inflate(context, R.layout.progress_wheel, null) as ProgressWheel
        if (!enableProgress) {
            mProgressBar.stopSpinning()
            mProgressBar.visibility = View.GONE
        }
        mViewRoot.addView(mProgressBar)
        mWebViewSettingManager = UserAgentConfigurer()
        // Only non-null builder values replace the configurer's own values. Since locale, version
        // and rnVersion have no builder setters, those keep whatever the configurer holds.
        if (locale != null) {
            mWebViewSettingManager.locale = locale!!
        }
        if (version != null) {
            mWebViewSettingManager.version = version!!
        }
        if (appVersion != null) {
            mWebViewSettingManager.appVersion = appVersion!!
        }
        if (rnVersion != null) {
            mWebViewSettingManager.rnVersion = rnVersion!!
        }
        if (livechatVersion != null) {
            mWebViewSettingManager.liveChatVersion = livechatVersion!!
        }
        if (extension != null) {
            mWebViewSettingManager.extension = extension!!
        }
        // The three helpers attach to this container before setupWebView asks them for settings
        // and clients.
        mWebViewSettingManager.attach(this)
        mWebViewClientManager = WebViewClientProvider()
        mWebViewClientManager.attach(this)
        mWebPopupManager = ChromeClientHandler()
        mWebPopupManager.attach(this)
        val isInEditMode: Boolean = this.isInEditMode
    }

    fun reattachWebView() {
        if (this.needAttached) {
            // The WebView is re-added at match-parent size (-1, -1) only when needAttached is set.
            // Both flags are then cleared and the bridge is notified.
            this.mViewRoot.addView(this.webView, LayoutParams(-1, -1))
        }

        this.needAttached = false
        this.needReloadWhileReattached = false
        webViewBridge?.onReattach()
    }

    fun setupWebView(loadNow: Boolean) {
        // Installs fresh clients from the helpers each call. With loadNow and a resolver present,
        // the resolved URL is loaded, so a .pdf link goes through the viewer URL.
        mWebViewSettingManager.applySettings()
        webView?.setWebViewClient(mWebViewClientManager.createWebViewClient())
        webView?.setWebChromeClient(mWebPopupManager.createChromeClient())
        if (loadNow) {
            model?.let { webView?.loadUrl(it.resolveUrl()) }
        }
    }

    fun evaluateJavascript(str: String) {
        // No result callback is passed, so any value the script returns is dropped.
        webView?.evaluateJavascript(str, null)
    }

    fun callHandler(handlerName: String, data: JsonObject) {
        // Example: callHandler("x", {}) sends {"handlerName":"x","data":{}} through
        // sendMessageToJs.
        val jsonObject: JsonObject = JsonObject()
        jsonObject.addProperty("handlerName", handlerName)
        jsonObject.add("data", data)
        this.sendMessageToJs(jsonObject.toString())
    }

    fun setShouldEnableReload(enabled: Boolean) {
        // Example: after disableRefresh, enabled true still gives false, so the swipe stays off.
        // This needs attach to have created the swipe handler.
        this.mReloadEnabled = enabled && !this.disableRefresh
        this.mSwipeRefreshManager.updateEnabled(this.mReloadEnabled)
    }

    fun isReloadEnabled(): Boolean {
        return this.mReloadEnabled
    }

    fun showLoading() {
        // While a swipe refresh is running this returns early, so neither the listener nor the
        // wheel is triggered.
        if (mSwipeRefreshManager.isRefreshing) {
            return
        }
        mLoadListener?.onShowLoading()
        if (this.enableProgress) {
            mProgressBar.visibility = View.VISIBLE
            mProgressBar.spin()
        }
    }

    fun disableRefresh() {
        this.disableRefresh = true
    }

    fun setProgressEnabled(b: Boolean) {
        this.enableProgress = b
    }

    fun runOnMainThread(r: Runnable) {
        // Same rule as runScript: runs inline on the main looper, otherwise is posted, and is not
        // run when no LiveChatSdk instance exists.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run()
        } else {
            LiveChatSdk.getInstance()?.postOnMainThread(r)
        }
    }

    fun createWebView() {
        this.webView = WebView(mActivity)
    }

    fun onActivityResult(activity: Activity, requestCode: Int, resultCode: Int, data: Intent?) {
        // Results are forwarded to the file chooser held by the chrome client helper, which
        // initView has already created.
        mWebPopupManager.mFilePicker.fileChooser.onActivityResult(activity, requestCode, resultCode, data)
    }

    fun onDestroy() {
        // The bridge is notified and popup dialogs are dismissed; the WebView itself is left as it is.
        this.webViewBridge?.onDetach()
        mWebPopupManager.dismissDialogs()
    }

    fun setBridge(bridge: WebViewBridge) {
        webViewBridge = bridge
    }

    fun setLoadListener(listener: LoadListener) {
        mLoadListener = listener
    }

    fun setPermissionProvider(provider: IPermissionProvider) {
        mWebPopupManager.mFilePicker.permissionProvider = provider
    }

    /**
     * Notified at the start of showLoading, unless a swipe refresh is running, and at the start of
     * hideLoading.
     */
    interface LoadListener {
        fun onHideLoading()
        fun onShowLoading()
        fun onLoadFailed()
    }

    /**
     * Collects the optional WebView and user agent values. build hands them to the private
     * constructor, which inflates and initializes at once, so attach is the next step.
     */
    class WebViewContainerBuilder(private val mActivity: Activity) {
        private var webView: WebView? = null
        private var locale: String? = null
        private var version: String? = null
        private var appVersion: String? = null
        private var rnVersion: String? = null
        private var livechatVersion: String? = null
        private var extension: String? = null

        fun setWebView(webView: WebView): WebViewContainerBuilder {
            this.webView = webView
            return this
        }

        fun setAppVersion(appver: String): WebViewContainerBuilder {
            this.appVersion = appver
            return this
        }

        fun setLivechatVersion(livechatver: String): WebViewContainerBuilder {
            this.livechatVersion = livechatver
            return this
        }

        fun setExtension(extension: String): WebViewContainerBuilder {
            this.extension = extension
            return this
        }

        fun build(): WebViewContainer {
            return WebViewContainer(
                mActivity,
                null,
                webView,
                locale,
                version,
                appVersion,
                rnVersion,
                livechatVersion,
                extension
            )
        }
    }
}
