/*
 * Exposes a "Logout" React Native module whose one bridge method writes a warning log and then
 * calls LoginServiceHelper.logout, passing the JavaScript redirect flag as its portal argument.
 */
package com.dalveren.foody.driver.react.module

import app.logging2.LogManager
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactMethod
import com.dalveren.foody.driver.login.business.LoginServiceHelper
import com.dalveren.react.anotation.XReactModule
import com.dalveren.react.module.BaseReactModule

@XReactModule("Logout")
class LogoutModule(reactContext: ReactApplicationContext) : BaseReactModule(reactContext) {

    companion object {
        private const val TAG = "LogoutModule"
    }

    @ReactMethod
    fun logout(redirect: Boolean, promise: Promise?) {
        LogManager.logWarning(TAG) {
            "Request to logout."
        }
        // The promise argument is not used, so JavaScript gets no result back from this call.
        LoginServiceHelper.logout(portal = redirect)

    }
}
