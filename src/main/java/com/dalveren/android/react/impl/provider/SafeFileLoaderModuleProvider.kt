/*
 * Catches anything thrown synchronously by the base loadTextAsset, logs it at info level and
 * resolves the promise with FileData(null, 0) instead. Failures that the base class reports by
 * rejecting the promise itself are not thrown here, so they pass through unchanged.
 */
package com.dalveren.android.react.impl.provider

import app.logging2.LogManager
import com.facebook.react.bridge.ReactApplicationContext
import com.dalveren.react.sdk.bridge.modules.app.fileloader.FileLoaderModuleProvider
import com.dalveren.react.sdk.bridge.modules.base.PromiseResolver
import com.dalveren.react.sdk.bridge.protocol.FileData

/**
 * Resolves an empty FileData instead of propagating the error when loading a text asset fails
 */
class SafeFileLoaderModuleProvider(reactContext: ReactApplicationContext) :
    FileLoaderModuleProvider(reactContext) {
    override fun loadTextAsset(filename: String?, promise: PromiseResolver<FileData>) {
        try {
            super.loadTextAsset(filename, promise)
        } catch (t: Throwable) {
            LogManager.logInfo(TAG) { "loadTextAsset error:$t" }
            // The throwable is not rethrown, so the bridge call completes normally.
            promise.resolve(FileData(null, 0))
        }
    }

    companion object {
        private const val TAG = "SafeFileLoaderModuleProvider"
    }
}
