/*
 * Turns links that start with a lowercase sms: into an SMS compose screen. intercept claims only
 * those URLs, and sendSms rewrites the scheme before starting a SENDTO activity. When no app can
 * handle it, the error is logged and false is returned.
 */
package com.dalveren.android.hybrid.interceptor

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import interceptor.UrlInterceptor
import app.logging2.LogManager

class SmsUrlInterceptor : UrlInterceptor {

    companion object {
        private const val SMS_TAG = "SmsUrlHandler"
    }

    override fun intercept(context: Context, url: String?): Boolean {
        if (url?.startsWith("sms:") == true) {
            return sendSms(context, url)
        }
        return false
    }

    fun sendSms(context: Context, url: String?): Boolean {
        return try {
            val intent = Intent(Intent.ACTION_SENDTO)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            // Replace the "sms:" prefix with "smsto:"
            intent.data = Uri.parse("smsto:" + url?.substring(4))
            context.startActivity(intent)
            true
        } catch (e: ActivityNotFoundException) {
            LogManager.logInfo(SMS_TAG) { "process url :$url error:$e" }
            false
        }
    }
}
