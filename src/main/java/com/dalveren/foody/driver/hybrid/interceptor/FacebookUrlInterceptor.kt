package com.dalveren.foody.driver.hybrid.interceptor

import android.content.Context
import interceptor.UrlInterceptor

/**
 * Facebook links open in the Facebook app when one takes them.
 */
class FacebookUrlInterceptor : UrlInterceptor {
    override fun intercept(context: Context, url: String?): Boolean {
        if (url == null || !url.isWebUrl() || !url.hostMatches("facebook.com", "fb.me", "fb.com")) return false
        return context.openExternally(url)
    }
}
