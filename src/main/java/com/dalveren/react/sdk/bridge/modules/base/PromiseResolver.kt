package com.dalveren.react.sdk.bridge.modules.base

import com.facebook.react.bridge.Promise
import com.google.gson.Gson

/**
 * Resolves the JS promise with the answer as JSON text.
 */
class PromiseResolver<in T>(private val promise: Promise?) {
    fun resolve(data: T) {
        promise?.resolve(GSON.toJson(data))
    }

    private companion object {
        val GSON = Gson()
    }
}
