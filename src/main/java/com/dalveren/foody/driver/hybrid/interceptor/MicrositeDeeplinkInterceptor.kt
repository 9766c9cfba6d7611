package com.dalveren.foody.driver.hybrid.interceptor

import android.content.Context
import android.net.Uri
import deeplink.handler.DeepLinkUrlHandler
import interceptor.UrlInterceptor

/**
 * A microsite link that carries an app deep link in its "deeplink" parameter is handled as that
 * deep link.
 */
class MicrositeDeeplinkInterceptor : UrlInterceptor {
    private val handler = DeepLinkUrlHandler()

    override fun intercept(context: Context, url: String?): Boolean {
        if (url == null || !url.isWebUrl()) return false
        val deepLink = runCatching { Uri.parse(url).getQueryParameter("deeplink") }.getOrNull() ?: return false
        return handler.isDeepLink(deepLink) && handler.handle(context, deepLink)
    }
}
