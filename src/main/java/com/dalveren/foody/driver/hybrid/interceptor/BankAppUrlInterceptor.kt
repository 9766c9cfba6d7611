package com.dalveren.foody.driver.hybrid.interceptor

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import app.logging2.LogManager
import com.dalveren.foody.driver.hybrid.DriverHybridActivity
import interceptor.UrlInterceptor

/**
 * A link into a bank's app (any non-web scheme left by the interceptors before this one) is opened
 * for a result, so that DriverHybridActivity takes the driver to the wallet on return.
 */
class BankAppUrlInterceptor : UrlInterceptor {
    override fun intercept(context: Context, url: String?): Boolean {
        val scheme = url?.schemeOf() ?: return false
        if (url.isWebUrl() || scheme in SKIPPED_SCHEMES) return false
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
        return try {
            if (context is Activity) {
                context.startActivityForResult(intent, DriverHybridActivity.BANK_APP_REQUEST_CODE)
            } else {
                context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
            }
            true
        } catch (e: ActivityNotFoundException) {
            LogManager.logInfo("BankAppUrlInterceptor") { "process url :$url error:$e" }
            false
        }
    }

    companion object {
        private val SKIPPED_SCHEMES = setOf("about", "data", "javascript", "file", "blob")
    }
}
