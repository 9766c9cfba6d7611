/*
 * Bridges a KeyValueStore to React Native as GADataStore, with clear, load, save and
 * savePersistent on string keys. Store calls run inside BGThreadUtil.post blocks. Clear and the
 * save pair answer with DataStoreResponse success or failure values. Load resolves with the raw
 * stored value or rejects the promise.
 */
package com.dalveren.addon.datastore.bridge.react

import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.module.annotations.ReactModule
import com.dalveren.react.sdk.bridge.modules.base.PromiseResolver
import com.dalveren.react.sdk.util.BGThreadUtil
import app.datastore.DataStoreResponse
import storage2.KeyValueStore

@ReactModule(name = RNDataStoreModule.NAME)
class RNDataStoreModule(ctx: ReactApplicationContext, private val provider: KeyValueStore) : ReactContextBaseJavaModule(ctx) {
    override fun getName(): String {
        return NAME
    }

    @ReactMethod
    fun clear(key: String?, promise: Promise) {
        val resolver = PromiseResolver<Any>(promise)
        BGThreadUtil.post {
            // A null key skips the removal but still resolves success, so from the caller's view
            // clearing never fails.
            if (key != null) {
                provider.removeValue(key)
            }
            resolver.resolve(DataStoreResponse.success())
        }
    }

    @ReactMethod
    fun load(key: String?, promise: Promise) {
        // Unlike the other methods, load rejects instead of resolving a failure object, both for a
        // null key and for a key that has no stored value.
        if (key == null) {
            promise.reject(RuntimeException("Key must not be null"))
            return
        }
        BGThreadUtil.post {
            val value = provider.loadValue(key)
            if (value == null) {
                promise.reject(RuntimeException("Key not found"))
                return@post
            }
            promise.resolve(value)
        }
    }

    @ReactMethod
    fun save(key: String?, data: String?, promise: Promise) {
        save(key, data, 0, promise)
    }

    // persistent: 1 keeps the value persistently, 0 does not
    private fun save(key: String?, data: String?, persistent: Int, promise: Promise) {
        val resolver = PromiseResolver<Any>(promise)
        // Blank keys such as "  " are refused. An empty data string is accepted, because only null
        // data is checked.
        if (key == null || key.isBlank() || data == null) {
            resolver.resolve(DataStoreResponse.failure())
            return
        }
        BGThreadUtil.post {
            provider.saveValue(key, data, persistent == 1)
            resolver.resolve(DataStoreResponse.success())
        }
    }

    @ReactMethod
    fun savePersistent(key: String?, data: String?, promise: Promise) {
        save(key, data, 1, promise)
    }

    companion object {
        const val NAME = "GADataStore"
    }
}
