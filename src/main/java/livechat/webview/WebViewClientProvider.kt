/*
 * Provides a WebViewClient that drives the container's loading and error views and keeps some URLs
 * away from the WebView. Page start runs errorCheckTask on the main thread, while page finish and
 * load errors hand it to the SDK scheduler. Finish and error also hide the loading view, and an
 * error first tells the load listener. shouldOverrideUrlLoading hands special schemes to other
 * apps or drops them.
 */
package livechat.webview

import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.view.View
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import app.webview4.LiveChatSdk
import app.webview4.PdfUrlResolver
import app.webview4.WebViewContainer

class WebViewClientProvider : WebViewDelegate(){
    /**
     * Null until a container has been attached.
     */
    fun createWebViewClient(): WebViewClient? {
        return pageView?.run {
            WebClient(this)
        }
    }

    class WebClient(private val pageView: WebViewContainer): WebViewClient() {
        private val queueMessageName = "__WVJB_QUEUE_MESSAGE__"

        /**
         * pageLoaded turns true only when a page finishes after shouldOverrideUrlLoading ran while
         * it was still loading, which sets pendingNavigation; onPageStarted resets it to false.
         */
        private var pageLoaded:Boolean=false
        // 是否在页面准备完成之前有跳转
        private var pendingNavigation:Boolean=false

        override fun onPageFinished(view: WebView, url: String) {
            if (pendingNavigation) {
                pageLoaded = true
                pendingNavigation = false
            }

            LiveChatSdk.getInstance()?.schedule(errorCheckTask)
            pageView.runOnMainThread {
                pageView.hideLoading()
            }

        }

        override fun onPageStarted(
            view: WebView?,
            url: String?,
            favicon: Bitmap?
        ) {
            pageLoaded = false
            pageView.runOnMainThread(errorCheckTask)
        }

        override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?
        ) {
            super.onReceivedError(view, request, error)
            LiveChatSdk.getInstance()?.schedule(errorCheckTask)
            pageView.runOnMainThread {
                pageView.mLoadListener?.onLoadFailed()
                pageView.hideLoading()
            }
        }

        override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
            try {
                // Once pageLoaded is true, no navigation is marked pending until the next page
                // start clears it.
                if (!pageLoaded) {
                    pendingNavigation = true
                }
                if (url != null) {
                    // Returning true in each branch below keeps the WebView from loading the URL;
                    // sms links are dropped without opening anything.
                    if (queueMessageName == Uri.parse(url).host) {
                        return true
                    } else if (url.startsWith("tel:")) {
                        val intent = Intent(Intent.ACTION_DIAL, Uri.parse(url))
                        pageView.activity.startActivity(intent)
                        return true
                    } else if (url.startsWith("mailto:")) {
                        val intent = Intent(Intent.ACTION_SENDTO, Uri.parse(url))
                        pageView.activity.startActivity(intent)
                        return true
                    } else if (url.startsWith("sms:")) {
                        return true
                    } else if (url.startsWith("exampleappid")) {
                        val intent = Intent(Intent.ACTION_VIEW)
                        intent.data = Uri.parse(url)
                        pageView.activity.startActivity(intent)
                        return true
                    } else if (PdfUrlResolver.isPdfUrl(url)) {
                        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                        pageView.activity.startActivity(intent)
                        return true
                    } else if (url.startsWith("scbeasy:")) {
                        /*
                         * Open the app handling the scbeasy:// deep link if it is installed;
                         * failures are ignored
                         */
                        try {
                            val intent = Intent(Intent.ACTION_VIEW)
                            intent.data = Uri.parse(url)
                            pageView.activity.startActivity(intent)
                        } catch (e: Exception) {
                        }
                        return true
                    }
                }
            } catch (e: Throwable) {
                // Any throw, e.g. startActivity finding no app for an intent, also blocks the
                // load.
                return true
            }
            // Other URLs get the default handling, so the WebView loads them itself.
            return super.shouldOverrideUrlLoading(view, url)
        }

        /**
         * Shows the loading view unless the error view is already visible, so an error page is not
         * covered by the spinner.
         */
        private val errorCheckTask = Runnable {
            if (pageView.mErrorView.visibility != View.VISIBLE) {
                pageView.showLoading()
            }

        }
    }

}
