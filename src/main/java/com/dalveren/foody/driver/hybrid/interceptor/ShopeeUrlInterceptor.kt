package com.dalveren.foody.driver.hybrid.interceptor

import android.content.Context
import interceptor.UrlInterceptor

/**
 * Links into the shopping app (its own scheme) open in that app.
 */
class ShopeeUrlInterceptor : UrlInterceptor {
    override fun intercept(context: Context, url: String?): Boolean {
        if (url?.schemeOf() != SCHEME) return false
        return context.openExternally(url)
    }

    companion object {
        private const val SCHEME = "shopee"
    }
}
