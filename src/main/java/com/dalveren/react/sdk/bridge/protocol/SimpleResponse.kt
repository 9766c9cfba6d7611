package com.dalveren.react.sdk.bridge.protocol

import com.google.gson.annotations.SerializedName

/**
 * A one-number answer to JS.
 */
class SimpleResponse private constructor(@SerializedName("value") val value: Int) {
    companion object {
        @JvmStatic
        fun with(value: Int) = SimpleResponse(value)
    }
}
