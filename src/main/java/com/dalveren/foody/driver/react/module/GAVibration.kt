/*
 * Exposes two bridge methods to the JavaScript side for starting and stopping device vibration.
 * Each call launches a coroutine on the main dispatcher's immediate variant, logs the call, and
 * then hands the work to VibrateUtils. The methods return nothing to the caller.
 */
package com.dalveren.foody.driver.react.module

import app.logging2.LogManager
import app.threading.HandlerDispatchers
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactMethod
import com.dalveren.foody.driver.notiservice.utils.VibrateUtils
import com.dalveren.react.anotation.XReactModule
import com.dalveren.react.module.BaseReactModule
import kotlinx.coroutines.DelicateCoroutinesApi
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

@OptIn(DelicateCoroutinesApi::class)
@XReactModule("GAVibration")
class GAVibration(reactContext: ReactApplicationContext) : BaseReactModule(reactContext) {
    companion object {
        private const val TAG = "GAVibration"
    }

    @Suppress("unused")
    @ReactMethod
    fun stopVibrate() {
        GlobalScope.launch(HandlerDispatchers.mainDispatcher.immediate) {
            LogManager.logWarning(TAG) { "react method stopVibrate() invoke" }

            VibrateUtils.cancelVibrateIfExist()
        }
    }

    @Suppress("unused")
    @ReactMethod
    fun vibrate(duration: Int) {
        GlobalScope.launch(HandlerDispatchers.mainDispatcher.immediate) {
            LogManager.logWarning(TAG) { "react method vibrate() invoke: duration: $duration" }

            // Converting to a Long before multiplying keeps large durations from overflowing Int,
            // so 3 becomes 3000L.
            VibrateUtils.vibrate(duration * 1000L)
        }
    }
}
