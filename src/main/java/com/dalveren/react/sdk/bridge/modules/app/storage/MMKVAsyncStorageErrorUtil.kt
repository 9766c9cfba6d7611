package com.dalveren.react.sdk.bridge.modules.app.storage

import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.WritableMap

/**
 * The errors AsyncStorage hands JS: {message, key}.
 */
object MMKVAsyncStorageErrorUtil {
    @JvmStatic
    fun getError(key: String?, errorMessage: String): WritableMap = Arguments.createMap().apply {
        putString("message", errorMessage)
        putString("key", key)
    }

    @JvmStatic
    fun getInvalidKeyError(key: String?): WritableMap = getError(key, "Invalid key")

    @JvmStatic
    fun getInvalidValueError(key: String?): WritableMap = getError(key, "Invalid Value")
}
