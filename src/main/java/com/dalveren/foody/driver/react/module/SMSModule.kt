/*
 * Opens the SMS composer with recipients and message text supplied as JSON from React Native. A
 * request that cannot be parsed is rejected. Otherwise an ACTION_SENDTO intent is started from the
 * application context. The promise resolves with OPEN_PAGE_SUCCESS, or rejects when starting the
 * activity fails.
 */
package com.dalveren.foody.driver.react.module

import android.content.Intent
import android.net.Uri
import appstate.AppContextHolder
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactMethod
import com.dalveren.android.base.common.gson.Gsons
import com.dalveren.android.base.common.gson.safelyFromJson
import com.dalveren.react.anotation.XReactModule
import com.dalveren.react.module.BaseReactModule
import app.dto.SmsRequest
import app.logging2.LogManager
import com.google.common.base.Joiner

@XReactModule("SMS")
class SMSModule(reactContext: ReactApplicationContext) : BaseReactModule(reactContext) {
    companion object {
        const val TAG = "SMSModule"

        const val SERVICE_NOT_SUPPORT = 2
        const val OPEN_PAGE_SUCCESS = 1
    }

    @ReactMethod
    fun gotoSendSMSPage(params: String, promise: Promise) {
        val request: SmsRequest? = Gsons.getDefault().safelyFromJson(params, SmsRequest::class.java)
        if (request == null) {
            LogManager.logInfo(TAG) {
                "goto send SMS page failed because params is invalid. " +
                        "params = $params."
            }
            promise.reject(
                IllegalArgumentException(
                    "goto send SMS page failed because params is invalid."
                )
            )
            return
        }
        // Recipients are joined with commas into the URI, so ["111","222"] gives smsto:111,222.
        // Null recipients give smsto: with no recipient filled in.
        val targets = request.recipients?.let { Joiner.on(",").join(it) } ?: ""
        with(Intent(Intent.ACTION_SENDTO)) {
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            data = Uri.parse("smsto:$targets")
            // The sms_body extra prefills the message text, and it is added only when a body is
            // present.
            request.messageBody?.let { body -> putExtra("sms_body", body) }
            // Exceptions from startActivity, such as when no SMS app is installed, are caught and
            // turned into a rejection.
            try {
                AppContextHolder.getContext().startActivity(this)
                promise.resolve(OPEN_PAGE_SUCCESS)
            } catch (e: Exception) {
                LogManager.logInfo(TAG) { "sender activity not found" }
                promise.reject(IllegalArgumentException("goto send SMS page failed."))
            }
        }
    }
}
