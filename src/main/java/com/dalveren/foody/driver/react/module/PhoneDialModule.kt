/*
 * Opens the system dialer with a number filled in, driven by a JSON request from React Native. The
 * request is parsed first and rejected if it cannot be parsed. Otherwise an ACTION_DIAL intent is
 * started and the promise resolves with 1.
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
import app.dto.PhoneNumberRequest
import app.logging2.LogManager

@XReactModule("PhoneDial")
class PhoneDialModule(reactContext: ReactApplicationContext) : BaseReactModule(reactContext) {
    companion object {
        const val TAG = "PhoneDialModule"
    }

    @ReactMethod
    fun gotoPhoneDialPage(params: String, promise: Promise) {
        val request = Gsons.getDefault().safelyFromJson(params, PhoneNumberRequest::class.java)
        if (request == null) {
            LogManager.logInfo(TAG) {
                "goto phone dial page failed because params is invalid. " +
                        "params = $params."
            }
            promise.reject(
                IllegalArgumentException(
                    "goto phone dial page failed because params is invalid."
                )
            )
            return
        }
        // ACTION_DIAL only shows the number in the dialer; the user still has to place the call.
        val intent = Intent(Intent.ACTION_DIAL)
        // Needed because the activity is started from the application context rather than from an
        // Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.data = Uri.parse("tel:${request.phoneNumber}")
        // startActivity throws when no app handles the intent, for example when no dialer is
        // installed. The exception is caught here and turned into a rejection.
        try {
            AppContextHolder.getContext().startActivity(intent)
            promise.resolve(1)
        } catch (e: Exception) {
            LogManager.logInfo(TAG) { "Dialer activity not found" }
            promise.reject(IllegalArgumentException("goto phone dial page failed."))
        }
    }
}
