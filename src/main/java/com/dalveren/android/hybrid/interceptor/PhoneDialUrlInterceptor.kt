/*
 * Handles tel: links from a hybrid page by opening the system dialer with the link as its data. It
 * returns true once a dialer activity starts, and false for any other URL or when no dialer
 * exists.
 */
package com.dalveren.android.hybrid.interceptor

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import interceptor.UrlInterceptor
import app.logging2.LogManager

class PhoneDialUrlInterceptor : UrlInterceptor {

    override fun intercept(context: Context, url: String?): Boolean {
        if (url?.startsWith("tel:") == true) {
            return dialPhone(context, url)
        }
        return false
    }

    fun dialPhone(context: Context, url: String?): Boolean {
        return try {
            val intent = Intent(Intent.ACTION_DIAL)
            // NEW_TASK lets the start succeed even when the context is not an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.data = Uri.parse(url)
            context.startActivity(intent)
            true
        } catch (e: ActivityNotFoundException) {
            LogManager.logInfo("PhoneDialUrlHandler") { "process url :$url error:$e" }
            false
        }
    }
}
