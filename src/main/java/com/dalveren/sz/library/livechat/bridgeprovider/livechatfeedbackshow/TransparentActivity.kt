/*
 * Hosts a web page with a transparent background, opened through a "url" string extra. onCreate
 * builds the web view container first and then the LiveChatInitializer bridge, which needs that
 * container. It wires the two together and loads the URL through PdfUrlResolver. It also lays a
 * full-screen invisible overlay on top that closes the activity when tapped, until loading ends
 * and the overlay is removed. A failed load closes the activity and back presses do nothing.
 * onPause tears the web view down and onResume reattaches it.
 */
package com.dalveren.sz.library.livechat.bridgeprovider.livechatfeedbackshow

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.fragment.app.FragmentActivity
import com.dalveren.foody.common.framework.sp.SafelySpManager
import app.livechat.LiveChatInitializer
import app.permission.PermissionProvider
import permission.PermissionStore
import app.webview4.PdfUrlResolver
import com.dalveren.foody.driver.id.R
import app.webview4.WebViewBridge
import app.webview4.WebViewContainer

public class TransparentActivity : FragmentActivity() {
    private var webView: WebViewContainer? = null
    private var bridge: WebViewBridge? = null
    private var overlay: ImageView? = null

    private fun createBridge(): WebViewBridge {
        val livechat = LiveChatInitializer
        livechat.resetPipeline()

        livechat.permissionProvider = PermissionProvider(PermissionStore(SafelySpManager.getSafelySp("permissionRequestedStore", MODE_PRIVATE)))

        // webView!! requires createWebView to have run first, which onCreate ensures by calling it
        // on the line before.
        return livechat.createView(this, webView!!)
    }

    private fun createWebView(): WebViewContainer {
        val webview = WebView(this)
        webview.setBackgroundColor(resources.getColor(R.color.transparent))
        
        val webViewBuilder = WebViewContainer.WebViewContainerBuilder(this).setWebView(webview)
        webViewBuilder.setExtension(" Acme Store")
        return webViewBuilder.build()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val url = intent.getStringExtra("url")

        // finish() only schedules closing, so the rest of onCreate still runs; the url?.let block
        // below is what skips loading when url is null.
        if (null == url) {
            // Nothing to show without a url.
            finish()
        }

        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)

        webView = createWebView()
        bridge = createBridge()
        webView?.setBridge(bridge!!)
        webView?.disableRefresh()
        webView?.setProgressEnabled(false)

        url?.let {
            webView?.attach(PdfUrlResolver(it))
            webView?.setShouldEnableReload(false)
        }

        setContentView(webView)

        // Transparent overlay that closes the activity on tap; hidden by the load listener.
        overlay = ImageView(this)
        
        // Zero alpha keeps the overlay invisible while it still receives taps.
        overlay?.alpha = 0f

        val params = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)

        addContentView(overlay, params)

        overlay?.setOnClickListener{
            finish()
        }

        webView?.setLoadListener(object : WebViewContainer.LoadListener {
            override fun onHideLoading() {
                // Removing the overlay once loading hides lets taps reach the page instead of
                // closing the activity.
                getOverlay()?.visibility = View.GONE
            }

            override fun onLoadFailed() {
                finish()
            }

            override fun onShowLoading() { }
        })
    }

    // Back presses are ignored.
    override fun onBackPressed() { }

    override fun onPause() {
        super.onPause()
        webView?.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        webView?.reattachWebView()
    }

    public fun getOverlay(): ImageView? {
        return overlay
    }
}
