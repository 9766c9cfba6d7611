package com.dalveren.react.sdk.bridge.modules.app.storage

import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.Callback
import com.facebook.react.bridge.ReadableArray
import com.tencent.mmkv.MMKV

/**
 * The AsyncStorage jobs MMKVAsyncStorageModule runs on BGThreadUtil. Each answers the JS callback
 * as AsyncStorage does: (error) or (error, result), error null on success.
 */
internal class MultiGetTask(private val keys: ReadableArray, private val callback: Callback) : Runnable {
    override fun run() {
        try {
            val mmkv = MMKV.defaultMMKV()
            val result = Arguments.createArray()
            for (idx in 0 until keys.size()) {
                val key = keys.getString(idx)
                val pair = Arguments.createArray()
                pair.pushString(key)
                pair.pushString(key?.let { mmkv.decodeString(it) })
                result.pushArray(pair)
            }
            callback.invoke(null, result)
        } catch (e: Exception) {
            callback.invoke(MMKVAsyncStorageErrorUtil.getError(null, e.message ?: ""), null)
        }
    }
}

internal class MultiRemoveTask(private val keys: ReadableArray, private val callback: Callback) : Runnable {
    override fun run() {
        try {
            val mmkv = MMKV.defaultMMKV()
            for (idx in 0 until keys.size()) {
                keys.getString(idx)?.let { mmkv.removeValueForKey(it) }
            }
            callback.invoke()
        } catch (e: Exception) {
            callback.invoke(MMKVAsyncStorageErrorUtil.getError(null, e.message ?: ""))
        }
    }
}

internal class ClearTask(private val callback: Callback) : Runnable {
    override fun run() {
        try {
            MMKV.defaultMMKV().clearAll()
            callback.invoke()
        } catch (e: Exception) {
            callback.invoke(MMKVAsyncStorageErrorUtil.getError(null, e.message ?: ""))
        }
    }
}

internal class GetAllKeysTask(private val callback: Callback) : Runnable {
    override fun run() {
        try {
            val keys = Arguments.createArray()
            MMKV.defaultMMKV().allKeys()?.forEach { keys.pushString(it) }
            callback.invoke(null, keys)
        } catch (e: Exception) {
            callback.invoke(MMKVAsyncStorageErrorUtil.getError(null, e.message ?: ""), null)
        }
    }
}
