/*
 * Answers a script-side request for the device fingerprint from SecuritySDK off the main thread,
 * as a JSON object with an error flag and a data string. When no fingerprint is returned, the data
 * field reports the state of the securityInitEnable config switch instead.
 */
package com.dalveren.foody.driver.react.module

import app.config.holder.ConfigHolder
import app.threading.HandlerDispatchers
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactMethod
import com.google.gson.JsonObject
import com.dalveren.android.base.common.gson.putNumber
import com.dalveren.android.base.common.gson.putString
import com.dalveren.foody.driver.security.SecuritySDK
import com.dalveren.react.anotation.XReactModule
import com.dalveren.react.module.BaseReactModule
import com.dalveren.react.sdk.bridge.modules.base.PromiseResolver
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

@XReactModule("Sps")
class SPSModule(reactContext: ReactApplicationContext) : BaseReactModule(reactContext) {

    /**
     * Runs on the default dispatcher; the result reaches JavaScript through the promise, not
     * through the returned Job.
     */
    @ReactMethod
    fun getSpsFp(promise: Promise): Job = GlobalScope.launch(HandlerDispatchers.defaultDispatcher) {
        val fingerPrint = SecuritySDK.getDeviceFingerPrint()
        val spsSwitch = ConfigHolder.appConfigManager.getAppConfig().securityInitEnable
        val resolver = PromiseResolver<JsonObject>(promise)
        // error is 1 for a null or blank fingerprint, but data falls back only on null: null with
        // the switch off gives error 1 and "init switch is closed", while a blank string gives
        // error 1 with that blank string as data.
        resolver.resolve(
            JsonObject()
                .putNumber("error", if(fingerPrint.isNullOrBlank()) 1 else 0)
                .putString("data", fingerPrint ?: if (!spsSwitch) "init switch is closed" else "init switch is opened")
        )
    }
}
