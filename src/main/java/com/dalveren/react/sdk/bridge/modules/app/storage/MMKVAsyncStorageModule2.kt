/*
 * Exposes the same MMKV-backed storage under a second bridge name, RNC_AsyncSQLiteDBStorage. Every
 * override only repeats @ReactMethod and delegates to the parent, so both module names share the
 * default MMKV instance and read and write the same data. clearSensitiveData and clearStorage are
 * inherited unchanged.
 */
package com.dalveren.react.sdk.bridge.modules.app.storage

import com.facebook.react.bridge.Callback
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.ReadableArray
import com.facebook.react.module.annotations.ReactModule

@ReactModule(name = "RNC_AsyncSQLiteDBStorage")
class MMKVAsyncStorageModule2(reactContext: ReactApplicationContext) : MMKVAsyncStorageModule(reactContext) {
    @ReactMethod
    override fun getAllKeys(callback: Callback) {
        super.getAllKeys(callback)
    }

    /**
     * The annotation name must match this returned name.
     */
    override fun getName(): String {
        return "RNC_AsyncSQLiteDBStorage"
    }

    @ReactMethod
    override fun multiGet(keys: ReadableArray?, callback: Callback) {
        super.multiGet(keys, callback)
    }

    @ReactMethod
    override fun multiMerge(keyValueArray: ReadableArray, callback: Callback) {
        super.multiMerge(keyValueArray, callback)
    }

    @ReactMethod
    override fun multiRemove(keyValueArray: ReadableArray, callback: Callback) {
        super.multiRemove(keyValueArray, callback)
    }

    @ReactMethod
    override fun multiSet(keyValueArray: ReadableArray, callback: Callback) {
        super.multiSet(keyValueArray, callback)
    }

    @ReactMethod
    override fun clear(callback: Callback) {
        // Clearing through either module name wipes the data seen by both, because they share one
        // store.
        super.clear(callback)
    }
}
