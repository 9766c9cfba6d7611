package com.dalveren.android.hybrid.interceptor

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import interceptor.UrlInterceptor
import app.logging2.LogManager

/**
 * Handles only "mailto:" URLs by opening the mail app.
 */
class EmailUrlInterceptor : UrlInterceptor {

    override fun intercept(context: Context, url: String?): Boolean {
        if (url?.startsWith("mailto:") != true) {
            return false
        }
        return try {
            val intent = Intent(Intent.ACTION_SENDTO, Uri.parse(url))
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
            true
        } catch (e: ActivityNotFoundException) {
            LogManager.logInfo("EmailUrlHandler") { "process url :$url error:$e" }
            false
        }
    }
}
