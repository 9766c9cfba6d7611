package com.dalveren.react.sdk.bridge.modules.app.fileloader

import com.dalveren.react.sdk.bridge.modules.base.PromiseResolver
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod

/**
 * "GAFileLoader": JS reads a text asset of the APK.
 */
class FileLoaderModule(reactContext: ReactApplicationContext, private val provider: FileLoaderModuleProvider) :
    ReactContextBaseJavaModule(reactContext) {

    override fun getName(): String = "GAFileLoader"

    @ReactMethod
    fun loadTextAsset(filename: String?, promise: Promise) {
        provider.loadTextAsset(filename, PromiseResolver(promise))
    }
}
