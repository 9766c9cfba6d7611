/*
 * Connects a SwipeRefreshLayout to the attached container. A pull calls the container's onRefresh,
 * and the gesture is allowed only while the web view is scrolled to the top and the container
 * allows reloads.
 */
package livechat.webview

import android.view.ViewTreeObserver
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.webview4.LiveChatSdk
import app.webview4.WebViewContainer

class SwipeRefreshHandler(private val refreshLayout: SwipeRefreshLayout) : WebViewDelegate(), SwipeRefreshLayout.OnRefreshListener {
    private var refreshEnabled = true

    override fun attach(view: WebViewContainer) {
        super.attach(view)
        refreshLayout.setOnRefreshListener(this)
        refreshLayout.viewTreeObserver.addOnScrollChangedListener(object : ViewTreeObserver.OnScrollChangedListener {
            override fun onScrollChanged() {
                val webView = webView
                if (webView != null) {
                    // E.g. scrollY 120 makes this false, so the layout stays disabled whatever the
                    // reload flag says.
                    refreshEnabled = webView.scrollY == 0
                    updateEnabled(view.isReloadEnabled())
                }
            }
        })
    }

    override fun onRefresh() {
        pageView?.apply {
            onRefresh()
        }
    }

    fun updateEnabled(enabled: Boolean) {
        // The change is posted through the SDK rather than applied inline; nothing happens if no
        // SDK instance exists.
        LiveChatSdk.getInstance()?.post(Runnable {
            refreshLayout.isEnabled = enabled && refreshEnabled
        })
    }

    fun stopRefreshing() {
        refreshLayout.isRefreshing = false
    }

    val isRefreshing: Boolean
        get() = refreshLayout.isRefreshing
}
