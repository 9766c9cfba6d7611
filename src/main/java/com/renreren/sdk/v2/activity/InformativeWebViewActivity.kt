/*
 * Shows a web page in a WebView under an action bar and a progress bar, taking the page address
 * from the launch intent that the companion start method builds. initViews wires the action bar,
 * closes the screen when no address was passed, and otherwise attaches the web and chrome clients
 * and loads the page with JavaScript enabled. The clients report loading progress through
 * updateProgress, while the other callback hooks do nothing here. The back key and the action
 * bar's action both close the screen.
 */
package com.renreren.sdk.v2.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.webkit.WebView
import android.widget.ProgressBar
import base.BaseActivity
import com.renreren.sdk.v2.activity.view.RenreRenActionBar
import kotlin.jvm.JvmStatic
import com.dalveren.foody.driver.id.R
import app.popup2.ActivityChromeClient
import app.popup2.ActivityWebViewClient
import web.PaymentWebCallback

class InformativeWebViewActivity : BaseActivity(), RenreRenActionBar.OnActionListener, PaymentWebCallback {
    private lateinit var actionBar: RenreRenActionBar
    private lateinit var progressBar: ProgressBar
    private lateinit var webView: WebView

    /**
     * Read lazily on first access, so it is null when the intent carries no key_url extra.
     */
    val url: String? by lazy { intent.getStringExtra(EXTRA_URL) }

    override fun getPageType(): Int {
        return R.layout.activity_informative_web_view
    }

    override fun getThemeId(): Int {
        return R.color.informative
    }

    override fun onLoadingChanged(isLoading: Boolean) = Unit

    override fun onVisibilityChanged(isVisible: Boolean) = Unit

    override fun onPageFinished(webView: WebView?, url: String?) = Unit

    override fun onPaymentResult(status: String, detail: String) {

    }

    override fun getWebView(): View = webView

    /**
     * Both clients are built at construction with this activity as their callback, before
     * initViews attaches them.
     */
    val webViewClient = ActivityWebViewClient(this)
    val webChromeClient = ActivityChromeClient(this)

    override fun updateProgress(progress: Int) {
        progressBar.progress = progress
        // The bar hides only at exactly 100 and shows again for any lower value, e.g. 40 after a
        // finished page.
        progressBar.visibility = if (progress == 100) View.GONE else View.VISIBLE
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun initViews() {
        actionBar = findViewById(R.id.actionBar)
        actionBar.setListener(this)

        progressBar = findViewById(R.id.progressBar)

        // Closing here skips all WebView setup, so webView stays unassigned on this path.
        if (TextUtils.isEmpty(url)) {
            finish()
            return
        }

        webView = findViewById(R.id.webView)
        webView.webViewClient = webViewClient
        webView.webChromeClient = webChromeClient

        val webSettings = webView.settings
        webSettings.javaScriptEnabled = true
        webView.loadUrl(url!!)
    }

    override fun onBackPressed() {
        super.onBackPressed()
        finish()
    }

    override fun onAction() {
        finish()
    }

    companion object Launcher {
        private const val EXTRA_URL = "key_url"

        @JvmStatic
        fun start(activity: BaseActivity, url: String) {
            val starter = Intent(
                    activity,
                    InformativeWebViewActivity::class.java
            )
            starter.putExtra(EXTRA_URL, url)
            activity.startActivity(starter)
        }
    }
}
