package com.dalveren.foody.driver.hybrid.interceptor

import android.content.Context
import interceptor.UrlInterceptor

/**
 * "market:" URLs open the app store.
 */
class MarketUrlInterceptor : UrlInterceptor {
    override fun intercept(context: Context, url: String?): Boolean {
        if (url?.startsWith("market:") != true) return false
        return context.openExternally(url)
    }
}
