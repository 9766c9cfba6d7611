/*
 * Hosts a web page in a CustomWebView and surrounds it with a title bar, a progress indicator and
 * an error view, all built by the view factory in HybridConfigHolder. onCreate inflates the
 * layout, then initUI parses the "url" extra, adds defaults to micro-site URLs and reads each
 * view's type from query parameters. After that, loadUrl applies any cookies and loads the page,
 * or shows the error view with code -2 when the network status service reports 2. The activity
 * registers itself as the web view's callback and decorator provider, so page start, finish,
 * progress and errors drive the progress and error views. Lifecycle events and activity results
 * are forwarded to the web view.
 */
package com.dalveren.android.hybrid

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.FrameLayout
import base.BaseActivity
import com.alibaba.android.arouter.facade.annotation.Route
import com.dalveren.android.base.common.gson.Gsons
import com.dalveren.android.base.common.gson.safelyFromJsonType
import com.dalveren.android.base.common.getQueryParameterSafely
import com.dalveren.android.hybrid.webview.CustomWebView
import com.dalveren.android.network.service.INetworkService
import com.dalveren.android.network.service.INetworkStatusService
import com.dalveren.foody.driver.aop.AOPHelper
import ui.callback.TcpErrorView
import hybrid.HybridTitleBarHolder
import hybrid.HybridWebEventListener
import app.hybrid.config.HybridConfigHolder
import com.dalveren.foody.driver.id.R
import app.logging2.LogManager
import app.progress.ProgressItem
import com.google.gson.reflect.TypeToken
import app.services.SpearServiceLoader
import app.ui.info.InfoView
import app.titlebar.TitleBarInfo

/**
 * Registered with ARouter under ROUTER_PATH, so callers open this screen by that path rather than
 * by class.
 */
@Route(path = HybridActivity.ROUTER_PATH)
open class HybridActivity : BaseActivity(), HybridWebEventListener,
    HybridTitleBarHolder {

    companion object {
        private const val TAG = "HybridActivity"
        private const val MICRO_SITE_PARAM_HIDE_BAR = "hidebar"
        private const val MICRO_SITE_PARAM_IS_MOBILE = "__mobile__"
        /**
         * Shares the key "t" with the title bar type read in initUI, so a micro-site URL without
         * "t" gets title bar type 1 instead of the default 2.
         */
        private const val MICRO_SITE_PARAM_TITLE_BAR_STYLE = "t"

        const val ROUTER_PATH = "/common/hybrid"
    }

    /**
     * Set only in initTitleBar when "ci" is 1 and no parcelable title bar was passed; it makes
     * back presses skip the web history.
     */
    private var isBackForceClose = false
    /**
     * Stays null when the intent has no "url" extra; loadUrl() then loads an empty string.
     */
    private var uri: Uri? = null

    var mTitleBar: InfoView? = null
    var mProgressView: ProgressItem? = null
    var mWebView: CustomWebView? = null
    var mErrorView: TcpErrorView? = null

    /**
     * The factory picks the error view by type; the view is bound and observed even when getView()
     * returns null, so it still follows the activity lifecycle.
     */
    private fun initErrorView(errorViewType: Int): TcpErrorView {
        val view = HybridConfigHolder.instance.viewFactory.createErrorView(this, errorViewType)
        val errorView = view.getView()

        if (errorView != null) {
            val fl = findViewById<FrameLayout>(R.id.webContainer)
            val params = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
            params.gravity = Gravity.CENTER
            // Added last to the container that holds the web view and progress view, so
            // FrameLayout draws it on top of both.
            fl.addView(errorView, params)
        }

        view.bindActivity(this)
        lifecycle.addObserver(view)

        return view
    }

    private fun initProgressView(progressViewType: Int): ProgressItem {
        val progressView =
            HybridConfigHolder.instance.viewFactory.createProgressView(this, progressViewType)
        val view = progressView.getView()

        if (view != null) {
            val fl = findViewById<FrameLayout>(R.id.webContainer)
            fl?.addView(
                view,
                FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT
                )
                    .apply {
                        gravity = Gravity.CENTER
                    }
            )
        }

        progressView.bindActivity(this)
        lifecycle.addObserver(progressView)

        return progressView
    }

    /**
     * A parcelable "titleBar" extra takes precedence; otherwise "tt", "bi" and "ci" decide. For
     * "?ci=1", btnIcon starts null and becomes 1, then closeIcon 1 makes it 2 and enables force
     * close. "?bi=0" alone binds no info.
     */
    private fun initTitleBar(titleBarType: Int, uri: Uri?): InfoView {
        val titleBar = HybridConfigHolder.instance.viewFactory.createTitleBar(this, titleBarType)
        val titleBarView = titleBar.getView()
        if (titleBarView != null) {
            findViewById<FrameLayout>(R.id.titleBarContainer).addView(
                titleBarView,
                ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
            )
        }

        intent?.getParcelableExtra<TitleBarInfo>("titleBar")?.let {
            titleBar.bindInfo(it)
        }?: run {
            var title: String? = uri?.getQueryParameterSafely("tt")
            var btnIcon: Int? = uri?.getQueryParameterSafely("bi")?.toIntOrNull()
            var closeIcon: Int? =  uri?.getQueryParameterSafely("ci")?.toIntOrNull()
            val needUseNativeTitleBar = title != null // Title should not be null
                    || ( btnIcon != null && btnIcon != 0 ) // Btn Icon should be show
                    || (closeIcon != null && closeIcon != 0) // Close button icon should be show
            if (needUseNativeTitleBar) {
                if (btnIcon == null) {
                    btnIcon = 1 // Enable backStack by default
                }
                if (closeIcon == 1) {
                    isBackForceClose = true // Back closes the page directly
                    btnIcon = 2
                }
                // btnIcon cannot be null here because it was defaulted to 1 above.
                titleBar.bindInfo(TitleBarInfo(leftIconType = btnIcon!!, title = title))
            }
        }

        titleBar.bindActivity(this)
        lifecycle.addObserver(titleBar)
    
        return titleBar
    }

    private fun initUI() {
        uri = intent?.getStringExtra("url")?.let{ Uri.parse(it) }

        uri?.let {
            if (isMicroSite(it)) {
                // The corrected URI replaces the original before any query parameter is read, so
                // the appended defaults affect the view types below.
                uri = uri?.let { tryCorrectMicroSiteUrl(it) }
            }
        }

        // A missing or non-integer parameter falls back through toIntOrNull: title bar 2, progress
        // 0, error 2.
        val titleBarType = uri?.getQueryParameterSafely("t")?.toIntOrNull() ?: 2
        val progressViewType = uri?.getQueryParameterSafely("p")?.toIntOrNull() ?: 0
        val errorViewType =
            uri?.getQueryParameterSafely("e")?.toIntOrNull() ?: 2

        // The web view must be added first so that the progress and error views, added later to
        // the same container, draw above it.
        mWebView = initWebView()
        mTitleBar = initTitleBar(titleBarType, uri)
        mProgressView = initProgressView(progressViewType)
        mErrorView = initErrorView(errorViewType)
    }

    private fun initWebView(): CustomWebView {
        val webView = createWebView(this)

        webView.addCallback(this)
        webView.decoratorProvider = this

        val flW = findViewById<FrameLayout>(R.id.webContainer)
        flW.addView(webView, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))
        return webView
    }

    /**
     * The "cookies" extra is a JSON array of strings parsed through ListTypeToken. A missing
     * extra, a missing URI, a parse result of null or an empty list all leave cookies untouched;
     * otherwise they are stored for the full page URL.
     */
    private fun setCookiesIfNeed() {
        val cookies = intent?.getStringExtra("cookies") ?: return
        val url = uri?.toString() ?: return
        val type = ListTypeToken().type
        Gsons.default.safelyFromJsonType<List<String>?>(cookies, type)?.let {
            if (it.isNotEmpty()) {
                if (url.isNotBlank()) {
                    SpearServiceLoader.getService(INetworkService::class.java)?.setCookieString(url, it)
                    LogManager.logWarning(TAG) {
                        "set cookie for $url."
                    }
                }
            }
        }
    }

    private fun showErrorView(errorCode: Int) {
        LogManager.logDebug(TAG) {
            "showErrorView $errorCode"
        }

        mErrorView?.showError(errorCode)
    }

    /**
     * Used by reloadUrl to undo a shown error before reloading.
     */
    private fun showWebView() {
        LogManager.logDebug(TAG) {
            "showWebView"
        }

        mErrorView?.hide()

        mWebView?.visibility = View.VISIBLE
    }

    private fun tryCorrectMicroSiteUrl(uri: Uri): Uri {
        val builder = uri.buildUpon()

        if (uri.getQueryParameterSafely(MICRO_SITE_PARAM_HIDE_BAR) == null) {
            builder.appendQueryParameter(MICRO_SITE_PARAM_HIDE_BAR, "1")
        }

        if (uri.getQueryParameterSafely(MICRO_SITE_PARAM_TITLE_BAR_STYLE) == null) {
            builder.appendQueryParameter(MICRO_SITE_PARAM_TITLE_BAR_STYLE, "1")
        }

        if (uri.getQueryParameterSafely(MICRO_SITE_PARAM_IS_MOBILE) == null) {
            builder.appendQueryParameter(MICRO_SITE_PARAM_IS_MOBILE, "1")
        }

        return builder.build()
    }

    /**
     * Open so subclasses can supply their own web view. If construction with the activity throws
     * Resources.NotFoundException, it retries with the application context and passes the activity
     * separately, or null when the context is not an Activity.
     */
    open fun createWebView(context: Context): CustomWebView {
        return try {
            CustomWebView(context)
        } catch (ex: Resources.NotFoundException) {
            // Retry with the application context, passing the activity separately
            LogManager.logInfo(TAG) { "createWebView() >>> Resources.NotFoundException happened while creating CustomWebView:$ex" }
            val applicationContext = context.applicationContext
            val inActivity = context as? Activity
            return CustomWebView(applicationContext, inActivity)
        }
    }

    /**
     * Cookies are set first so they exist before the first request for the page.
     */
    open fun loadUrl(){
        setCookiesIfNeed()
        val url = uri?.toString() ?: ""
        loadUrl(url)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        mWebView?.onActivityResult(this, requestCode, resultCode, data)
    }

    /**
     * With force close set, the activity closes even if the page has history; otherwise the web
     * view may consume the press by going back.
     */
    override fun onBackPressed() {
        if (isBackForceClose) {
            super.onBackPressed()
            return
        }

        if (mWebView?.handleBackPress() == true) {
            return
        }

        super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        try {
            // If inflation fails, the activity finishes before initUI, so all view fields stay
            // null; the null-safe calls in the callbacks below rely on this.
            setContentView(R.layout.activity_hybrid)
        } catch (e: Resources.NotFoundException) {
            AOPHelper.loggerErrorForJava(e)
            AOPHelper.safelyFinishActivity(this)
            return
        }


        initUI()
        loadUrl()
    }

    override fun onDestroy() {
        super.onDestroy()

        mWebView?.onDestroy()
    }

    override fun onPause() {
        super.onPause()

        mWebView?.onPause()
    }

    /**
     * The WebView error code is passed through unchanged to the error view.
     */
    override fun onReceivedError(view: WebView?, errorCode: Int, description: String?, failingUrl: String?) {
        LogManager.logDebug(TAG) {
            "onReceivedError $errorCode"
        }

        showErrorView(errorCode)
    }

    override fun onResume() {
        super.onResume()

        mWebView?.onResume()
    }

    /**
     * Applies the same offline check as loadUrl(url), but on success it hides the error view and
     * reloads the current page.
     */
    fun reloadUrl() {
        LogManager.logDebug(TAG) {
            "reloadUrl"
        }

        // A status of 2 is treated as offline; a missing service or status counts as online.
        val noNetwork = (SpearServiceLoader.getService(INetworkStatusService::class.java))?.networkStatus?.get() == 2

        if (noNetwork) {
            LogManager.logDebug(TAG) { "loadUrl: none network, so show error view directly" }
            showErrorView(-2)
            return
        }

        showWebView()
        mWebView?.reload()
    }

    /**
     * Interceptors run in list order and the first one that returns true stops the loop and blocks
     * WebView loading; with no list, WebView handles every URL.
     */
    override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
        val urlInterceptors = HybridConfigHolder.instance.urlInterceptors
            ?: return false

        for (interceptor in urlInterceptors) {
            if (interceptor.intercept(this, url)) {
                return true
            }
        }

        return false
    }

    open fun loadUrl(url: String) {
        LogManager.logDebug(TAG) {
            "loadUrl $url"
        }

        val noNetwork = (SpearServiceLoader.getService(INetworkStatusService::class.java))?.networkStatus?.get() == 2

        if (noNetwork) {
            LogManager.logDebug(TAG) { "loadUrl: none network, so show error view directly" }
            showErrorView(-2)
            return
        }

        mWebView?.loadUrl(url)
    }

    /**
     * Only the first path segment counts: "/m/shop" matches, "/shop/m" does not.
     */
    private fun isMicroSite(uri: Uri): Boolean {
        return uri.pathSegments.firstOrNull() == "m"
    }

    open fun getHybridErrorView(): TcpErrorView? {
        return mErrorView
    }

    open fun getHybridProgressView(): ProgressItem? {
        return mProgressView
    }

    override fun getHybridTitleBar(): InfoView? {
        return mTitleBar
    }

    /**
     * Blank names return false without asking the web view, and a null web view also gives false.
     */
    fun hasModule(name: String): Boolean {
        if (name.isBlank()) {
            return false
        }

        return mWebView?.hasBridge(name) == true
    }

    override fun onPageFinished(view: WebView?, url: String?) {
        mProgressView?.dismiss()
    }

    override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
        mProgressView?.show()
    }

    override fun onProgressChanged(view: WebView?, newProgress: Int) {
        // WebView reports progress from 0 to 100; the progress view takes a fraction, so 50
        // becomes 0.5f.
        mProgressView?.setProgress(newProgress / 100f)
    }

    /**
     * Subclassing TypeToken keeps the generic List<String> type available at runtime for the Gson
     * parse in setCookiesIfNeed.
     */
    class ListTypeToken : TypeToken<List<String>?>()
}
