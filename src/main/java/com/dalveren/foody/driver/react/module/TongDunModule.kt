/*
 * Serves the JavaScript "Tongdun" module's blackbox request with a fixed JSON reply built in
 * native code, without reading any input.
 */
package com.dalveren.foody.driver.react.module

import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactMethod
import com.google.gson.JsonObject
import com.dalveren.android.base.common.gson.putNumber
import com.dalveren.android.base.common.gson.putString
import com.dalveren.react.anotation.XReactModule
import com.dalveren.react.module.BaseReactModule
import app.json.jsonElementToString

@XReactModule("Tongdun")
class TongDunModule(reactContext: ReactApplicationContext) :
    BaseReactModule(reactContext) {

    @ReactMethod
    fun getBlackbox(promise: Promise) {
        // Always answers with an empty blackbox and no error
        val json =
            JsonObject()
                .putNumber("error", 0)
                .putString("data", "")
                .putString("errorMessage", "")
        // Resolves with JSON text rather than a map, so JavaScript receives the string
        // {"error":0,"data":"","errorMessage":""} and must parse it itself.
        promise.resolve(json.jsonElementToString())
    }
}
