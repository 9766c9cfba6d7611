/*
 * Claims the URLs that the deep-link manager accepts and dispatches them. It returns false for
 * anything else, so other interceptors can try that URL.
 */
package deeplink.handler

import android.app.Activity
import android.content.Context
import android.net.Uri
import com.dalveren.android.deeplink.DeepLinkManager
import interceptor.UrlInterceptor

class DeepLinkUrlHandler(private val enableHttp: Boolean = false) : UrlInterceptor {
    override fun intercept(context: Context, url: String?): Boolean {
        return if (isDeepLink(url)) handle(context, url) else false
    }

    fun isDeepLink(url: String?): Boolean {
        // Null or blank URLs stop here with false. The rest are parsed and judged by
        // DeepLinkManager.verify, which also receives enableHttp.
        val uri = url?.takeIf(String::isNotBlank)?.let(Uri::parse) ?: return false
        return DeepLinkManager.verify(uri, enableHttp)
    }

    fun isPaymentEvent(url: String?): Boolean {
        return when {
            url == null -> false
            url.startsWith("foody://driver/a/rn_event/topUpEndEvent") -> true
            url.startsWith("foody://driver/a/rn_event/selectPaymentEvent") -> true
            else -> false
        }
    }

    fun handle(context: Context, url: String?): Boolean {
        val uri = url?.takeIf(String::isNotBlank)?.let(Uri::parse) ?: return false
        DeepLinkManager.processDeepLink(context, uri)
        // Payment-event URLs close the hosting screen after dispatch, but only when the context is
        // an Activity. True is returned in either case.
        if (isPaymentEvent(url)) {
            (context as? Activity)?.finish()
        }
        return true
    }
}
