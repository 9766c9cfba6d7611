package com.dalveren.foody.driver.hybrid.interceptor

import android.content.Context
import interceptor.UrlInterceptor

/**
 * Zoom meeting links open in the Zoom app when one takes them.
 */
class ZoomUrlInterceptor : UrlInterceptor {
    override fun intercept(context: Context, url: String?): Boolean {
        if (url == null || !url.isWebUrl() || !url.hostMatches("zoom.us")) return false
        return context.openExternally(url)
    }
}
