/*
 * Implements the AsyncStorage bridge interface, named AsyncSQLiteDBStorage, on the default MMKV
 * instance. Each JavaScript call checks its arguments on the calling thread where that is cheap,
 * then posts the real work to BGThreadUtil. Results come back through the callback: an error map
 * on failure, or no arguments on success. multiMerge deep-merges the incoming JSON into any stored
 * value before writing it. The init block makes sure MMKV is initialized before any of these
 * methods can reach it.
 */
package com.dalveren.react.sdk.bridge.modules.app.storage

import com.facebook.react.bridge.Callback
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.ReadableArray
import com.facebook.react.bridge.WritableMap
import com.facebook.react.module.annotations.ReactModule
import com.facebook.react.modules.common.ModuleDataCleaner
import com.dalveren.react.sdk.util.BGThreadUtil
import com.tencent.mmkv.MMKV
import org.json.JSONObject
import cyteza.AlertLog

/**
 * The annotation name must match what getName returns.
 */
@ReactModule(name = "AsyncSQLiteDBStorage")
open class MMKVAsyncStorageModule(reactContext: ReactApplicationContext) : ReactContextBaseJavaModule(reactContext), ModuleDataCleaner.Cleanable {
    override fun getName(): String {
        return "AsyncSQLiteDBStorage"
    }

    /**
     * Recursively merges one object into another. Rules:
     * - If keys overlap, `b`'s value takes precedence.
     * - Arrays are not merged.
     */
    private fun deepMergeInto(a: JSONObject, b: JSONObject) {
        // Mutates a in place: for a={"x":{"p":1},"y":[1]} and b={"x":{"q":2},"y":[2]}, a becomes
        // {"x":{"p":1,"q":2},"y":[2]}; keys present only in a are kept.
        for (key in b.keys()) {
            val object_b = b.optJSONObject(key)
            val object_a = a.optJSONObject(key)
            if (object_b != null && object_a != null) {
                deepMergeInto(object_a, object_b)
                a.put(key, object_a)
            } else {
                a.put(key, b.get(key))
            }
        }
    }

    /**
     * If nothing is stored under the key, value is returned as is and never parsed. Otherwise both
     * strings must be JSON objects, and a parse exception propagates to multiMerge's catch.
     */
    private fun getMergedVal(key: String, value: String): String {
        val mmkv = MMKV.defaultMMKV()
        val oldValString = mmkv.decodeString(key)
        var newValString = value
        if (oldValString != null) {
            // parse  original and new val to JSON and do a deep merge
            val oldVal = JSONObject(oldValString)
            val newVal = JSONObject(value)
            deepMergeInto(oldVal, newVal)
            // stringify merged val for storage
            newValString = oldVal.toString()
        }
        return newValString
    }

    @ReactMethod
    open fun multiGet(keys: ReadableArray?, callback: Callback) {
        // A null key list gets an invalid-key error and a null result at once, without posting any
        // work.
        if (keys == null) {
          callback.invoke(MMKVAsyncStorageErrorUtil.getInvalidKeyError(null), null)
          return
        }
        BGThreadUtil.post(MultiGetTask(keys, callback))
    }

    @ReactMethod
    open fun multiSet(keyValueArray: ReadableArray, callback: Callback) {
        // An empty list is answered with an invalid-key error.
        if (keyValueArray.size() == 0) {
            callback.invoke(MMKVAsyncStorageErrorUtil.getInvalidKeyError(null))
            return
        }
        BGThreadUtil.post(Runnable {
            var error: WritableMap? = null
            try {
                val mmkv = MMKV.defaultMMKV()
                for (idx in 0 until keyValueArray.size()) {
                    val keyValueArr = keyValueArray.getArray(idx)
                    // A bad entry records an error but the loop continues, so valid pairs are
                    // still written and only the last error is reported.
                    if (keyValueArr == null || keyValueArr.size() != 2) {
                        error = MMKVAsyncStorageErrorUtil.getInvalidValueError(null)
                    } else if (keyValueArr.getString(0) == null) {
                        error = MMKVAsyncStorageErrorUtil.getInvalidKeyError(null)
                    } else if (keyValueArr.getString(1) == null) {
                        error = MMKVAsyncStorageErrorUtil.getInvalidValueError(null)
                    } else {
                        mmkv.encode(keyValueArr.getString(0), keyValueArr.getString(1))
                    }
                }
            } catch (e: Exception) {
                // An exception ends the loop, but pairs written before it stay stored.
                error = MMKVAsyncStorageErrorUtil.getError(null, e.message ?: "")
            }
            if (error != null) {
                callback.invoke(error)
            } else {
                callback.invoke()
            }
        })
    }

    @ReactMethod
    open fun multiMerge(keyValueArray: ReadableArray, callback: Callback) {
        // multiMerge has no empty check, so an empty array reaches the callback with no arguments,
        // as a success.
        BGThreadUtil.post(Runnable {
            val mmkv = MMKV.defaultMMKV()
            var error: WritableMap? = null
            try {
                for (idx in 0 until keyValueArray.size()) {
                    val keyValueArr = keyValueArray.getArray(idx)
                    if (keyValueArr == null || keyValueArr.size() != 2) {
                        error = MMKVAsyncStorageErrorUtil.getInvalidValueError(null)
                    } else if (keyValueArr.getString(0) == null) {
                        error = MMKVAsyncStorageErrorUtil.getInvalidKeyError(null)
                    } else if (keyValueArr.getString(1) == null) {
                        error = MMKVAsyncStorageErrorUtil.getInvalidValueError(null)
                    } else {
                        // The merged string replaces the stored value for that key.
                        val newValString = getMergedVal(keyValueArr.getString(0).toString(), keyValueArr.getString(1).toString())
                        mmkv.encode(keyValueArr.getString(0), newValString)
                    }
                }
            } catch (e: Exception) {
                error = MMKVAsyncStorageErrorUtil.getError(null, e.message ?: "")
            }
            if (error != null) {
                callback.invoke(error)
            } else {
                callback.invoke()
            }
        })
    }

    @ReactMethod
    open fun multiRemove(keyValueArray: ReadableArray, callback: Callback) {
        // An empty list here is answered with an invalid-value error, whereas multiSet uses an
        // invalid-key error.
        if (keyValueArray.size() == 0) {
            callback.invoke(MMKVAsyncStorageErrorUtil.getInvalidValueError(null))
            return
        }
        BGThreadUtil.post(MultiRemoveTask(keyValueArray, callback))
    }

    /**
     * Returning true lets this module replace another module already registered under the same
     * name.
     */
    override fun canOverrideExistingModule(): Boolean {
        return true
    }

    @ReactMethod
    open fun clear(callback: Callback) {
        BGThreadUtil.post(ClearTask(callback))
    }

    /**
     * The whole default MMKV instance is wiped in the background, and failures are only logged.
     */
    override fun clearSensitiveData() {
        BGThreadUtil.post {
            try {
                MMKV.defaultMMKV().clearAll()
            } catch (e: Exception) {
                AlertLog.logError(TAG, "Unable to clear sensitive data ${e.message}")
            }
        }
    }

    /**
     * Everything is cleared once the total size reaches maxSize, and nothing is cleared below it;
     * with maxSize 10 MB, a 12 MB store is wiped and an 8 MB store is kept.
     */
    fun clearStorage(maxSize: Long) {
        BGThreadUtil.post {
            try {
                val size = MMKV.defaultMMKV().totalSize()
                if (size >= maxSize) {
                    MMKV.defaultMMKV().clearAll()
                }
            } catch (e: Exception) {
                AlertLog.logError(TAG, "Failed to clear storage ${e.message}")
            }
        }
    }

    @ReactMethod
    open fun getAllKeys(callback: Callback) {
        BGThreadUtil.post(GetAllKeysTask(callback))
    }

    companion object {
        const val TAG = "MMKVAsyncStorageModule"
    }

    /**
     * MMKV must be initialized before defaultMMKV is used, and a null root directory means it has
     * not been initialized yet.
     */
    init {
        if (MMKV.getRootDir() == null) {
            MMKV.initialize(reactContext);
        }
    }
}
