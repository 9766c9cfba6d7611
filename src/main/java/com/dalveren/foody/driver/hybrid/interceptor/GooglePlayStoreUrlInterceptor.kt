package com.dalveren.foody.driver.hybrid.interceptor

import android.content.Context
import interceptor.UrlInterceptor

/**
 * Play Store web links open in the Play Store app, or in any app that takes them when it is
 * missing.
 */
class GooglePlayStoreUrlInterceptor : UrlInterceptor {
    override fun intercept(context: Context, url: String?): Boolean {
        if (url == null || !url.isWebUrl() || !url.hostMatches("play.google.com")) return false
        return context.openExternally(url, PLAY_STORE_PACKAGE) || context.openExternally(url)
    }

    companion object {
        private const val PLAY_STORE_PACKAGE = "com.android.vending"
    }
}
