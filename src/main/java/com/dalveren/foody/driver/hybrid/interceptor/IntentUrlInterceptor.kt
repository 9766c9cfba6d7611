package com.dalveren.foody.driver.hybrid.interceptor

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import app.logging2.LogManager
import interceptor.UrlInterceptor

/**
 * "intent:" URLs: starts the intent they describe, or opens their browser_fallback_url when no
 * app takes it.
 */
class IntentUrlInterceptor : UrlInterceptor {
    override fun intercept(context: Context, url: String?): Boolean {
        if (url?.startsWith("intent:") != true) return false
        val intent = runCatching { Intent.parseUri(url, Intent.URI_INTENT_SCHEME) }.getOrNull() ?: return false
        return try {
            intent.addCategory(Intent.CATEGORY_BROWSABLE)
            intent.component = null
            intent.selector = null
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
            true
        } catch (e: ActivityNotFoundException) {
            LogManager.logInfo("IntentUrlInterceptor") { "process url :$url error:$e" }
            intent.getStringExtra("browser_fallback_url")?.let { context.openExternally(it) } ?: false
        }
    }
}
