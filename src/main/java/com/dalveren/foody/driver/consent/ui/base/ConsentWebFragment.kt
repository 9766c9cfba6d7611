/*
 * Shows a consent document in a web view and lets the user agree only once the page has loaded and
 * the checkbox is ticked. Subclasses supply the URL, consent type and title, and initView wires
 * the toolbar, checkbox, agree button, web view and error view together. Web callbacks move
 * loadStatus between its values, and each change to the checkbox or to the status is followed by
 * refreshAgreeButtonStatus. Tapping agree sends the consent on a background dispatcher, then on
 * the main thread either reports failure or advances the hosting Slideshow. Link loads are first
 * offered to the configured URL interceptors.
 */
package com.dalveren.foody.driver.consent.ui.base

import android.app.Activity
import android.content.Context
import android.content.res.Resources
import android.graphics.Bitmap
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.Button
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import com.dalveren.foody.driver.user.switchToMainThread
import appstate.AppContextHolder
import app.carousel.Slideshow
import com.dalveren.android.base.roboto.widget.RobotoTextView
import com.dalveren.android.base.roboto.widget.RobotoToolBar
import com.dalveren.android.hybrid.webview.CustomWebView
import com.dalveren.foody.driver.consent.data.ConsentType
import com.dalveren.foody.driver.consent.repo.ConsentManagementRepo
import com.dalveren.foody.driver.id.R
import com.dalveren.foody.driver.widgets.ToastUtil
import app.hybrid.config.HybridConfigHolder
import deeplink.handler.DeepLinkUrlHandler
import app.ui2.ToolbarFragment
import hybrid.HybridWebEventListener
import interceptor.UrlInterceptor
import kotlinx.coroutines.launch
import app.logging2.LogManager
import app.threading.HandlerDispatchers
import app.util3.ContextUtils
import app.util3.setThrottledClick

abstract class ConsentWebFragment : ToolbarFragment(), HybridWebEventListener {

    /**
     * When null, initView loads nothing into the web view.
     */
    protected abstract val url: String?

    protected abstract val consentType: ConsentType

    /**
     * Shown in the textTitle view, while the toolbar's own title is set to an empty string.
     */
    protected abstract val titleText: String?

    /**
     * 0: Unknown
     * 1: Error
     * 2: Loaded
     */
    var loadStatus = 0
        /**
         * Only this class writes it. An error (1) is never replaced by onPageFinished, so it stays
         * until the reload button resets it to 0.
         */
        private set

    private var agreeChecked = false
    private var errorView: View? = null
    private var agreeButton: TextView? = null
    /**
     * A mutable copy of the configured interceptors with a DeepLinkUrlHandler(true) appended. If
     * the config returns null, the list stays null, the add is skipped and no URL is intercepted.
     */
    private var interceptors: MutableList<UrlInterceptor>? =
        HybridConfigHolder.getInstance().interceptors?.toMutableList().apply {
            this?.add(DeepLinkUrlHandler(true))
        }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return LayoutInflater.from(context)
            .inflate(R.layout.fragment_consent_web, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        initView(view)
    }

    private fun getIAgreeCheckedState(): Boolean {
        return agreeChecked
    }

    /**
     * On Resources.NotFoundException it retries with the application context, passing the original
     * context as the activity when it is one, otherwise null.
     */
    private fun createWebView(context: Context): CustomWebView {
        return try {
            CustomWebView(context)
        } catch (exception: Resources.NotFoundException) {
            LogManager.logInfo("BaseConsentFragment") {
                "createWebView() >>> Resources.NotFoundException happened while creating CustomWebView:$exception"
            }
            val applicationContext = context.applicationContext

            val activity: Activity? = context as? Activity

            CustomWebView(applicationContext, activity)
        }
    }

    /**
     * Registers this fragment as the callback, so the page events below drive loadStatus and the
     * error view.
     */
    private fun attachWebView(webViewContainer: FrameLayout): CustomWebView? {
        val webView = context?.let { nonNullContext ->
            createWebView(nonNullContext).also { it.addCallback(this) }
        }
        webViewContainer.addView(webView, FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        return webView
    }

    /**
     * Inflated without a parent, so its centred match-parent layout params are set here. Being
     * added after the web view, it is drawn above it in the same container.
     */
    private fun addErrorView(webViewContainer: FrameLayout): View? {
        return context?.let {
            val view =
                LayoutInflater.from(it).inflate(R.layout.hybrid_default_error_view, null)
            webViewContainer.addView(view, FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT).apply {
                    gravity = Gravity.CENTER
            })
            view
        }
    }

    /**
     * Does nothing unless the activity exists, is not gone and is a Slideshow. Subclasses may
     * override it to move on differently.
     */
    protected open fun proceedToNext() {
        activity?.takeUnless { ContextUtils.isActivityGone(it) }?.let {
            if (it is Slideshow) {
                it.showNext()
            }
        }
    }

    protected open fun initView(view: View) {
        val toolbar = view.findViewById<RobotoToolBar>(R.id.toolbar)
        setToolbarTitle(toolbar, "")
        view.findViewById<RobotoTextView>(R.id.textTitle).text = titleText

        view.findViewById<ImageView>(R.id.backButton)?.setOnClickListener{
            onBackAction()
        }
        agreeButton = view.findViewById<RobotoTextView>(R.id.agreeButton)
        view.findViewById<CheckBox>(R.id.checkBox).setOnCheckedChangeListener { _, isChecked ->
            agreeChecked = isChecked
            refreshAgreeButtonStatus()
        }
        agreeButton?.setThrottledClick {
            lifecycleScope.launch(HandlerDispatchers.apiDispatcher) {
                val r = ConsentManagementRepo.agreeConsent(consentType)
                switchToMainThread {
                    // A failed call and a successful call returning false are both treated as
                    // failure. For example, success(false) shows the network-error toast and calls
                    // onConsentFailed.
                    if (r.isFailure || !r.getOrElse { false }) {
                        ToastUtil.showToast(AppContextHolder.getContext(), getString(R.string.network_error), Toast.LENGTH_SHORT, ToastUtil.ToastIconType.ERROR)
                        onConsentFailed()
                    } else {
                        proceedToNext()
                    }
                }
            }
        }

        val container = view.findViewById<FrameLayout>(R.id.webViewContainer)
        val webView = attachWebView(container)
        errorView = addErrorView(container)
        errorView?.findViewById<Button>(R.id.hybrid_error_view_reload)?.setOnClickListener{
            // Resetting to 0 disables the agree button until the reloaded page finishes, and
            // clears the sticky error state.
            loadStatus = 0
            webView?.reload()
            errorView?.visibility = View.GONE
            refreshAgreeButtonStatus()
        }

        url?.let {
            webView?.loadUrl(it)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * A no-op hook for the back button that subclasses override.
     */
    open fun onBackAction() {

    }

    /**
     * A no-op hook that runs on the main thread after the error toast when agreeing fails.
     */
    open fun onConsentFailed() {

    }

    override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
        LogManager.logWarning("ConsentWebFragment") {
            "onPageStarted $loadStatus"
        }
    }

    override fun onProgressChanged(view: WebView?, newProgress: Int) {
    }

    override fun onPageFinished(view: WebView?, url: String?) {
        LogManager.logWarning("ConsentWebFragment") {
            "onPageFinished $loadStatus"
        }
        // For example, if an error set 1 and the page then finishes, the status stays 1 and the
        // button remains disabled.
        if (loadStatus != 1) loadStatus = 2
        refreshAgreeButtonStatus()
    }

    override fun onReceivedError(view: WebView?, errorCode: Int, description: String?, failingUrl: String?) {
        LogManager.logInfo("ConsentWebFragment") {
            "onReceivedError $errorCode $description $failingUrl"
        }
        errorView?.visibility = View.VISIBLE
        loadStatus = 1
        refreshAgreeButtonStatus()
    }

    override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
        LogManager.logDebug("ConsentWebFragment") {
            "shouldOverrideUrlLoading $url"
        }

        // any stops at the first interceptor that returns true. A detached fragment (null context)
        // counts as not intercepted, and a null or empty list gives false.
        val intercepted = interceptors?.takeIf {
            it.isNotEmpty()
        }?.any {
            context?.let { context -> it.intercept(context, url) } == true
        } ?: false
        if (intercepted) {
            LogManager.logDebug("ConsentWebFragment") {
                "shouldOverrideUrlLoading process by interceptor"
            }
            return true
        }

        return false
    }

    private fun refreshAgreeButtonStatus() {
        LogManager.logDebug("ConsentWebFragment") {
            "isChecked ${getIAgreeCheckedState()}, status $loadStatus"
        }
        // Enabled only when the checkbox is ticked and the status is 2. For example, a ticked box
        // while the status is 0 or 1 still leaves the button disabled.
        agreeButton?.isEnabled = getIAgreeCheckedState() && loadStatus == 2
    }

    companion object
}
