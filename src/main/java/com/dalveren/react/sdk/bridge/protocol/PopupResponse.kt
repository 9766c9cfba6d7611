package com.dalveren.react.sdk.bridge.protocol

import com.google.gson.Gson
import com.google.gson.annotations.SerializedName

/**
 * What a dialog answers JS: the action taken (ok, cancel, dismiss...) and the value entered, if any.
 */
class PopupResponse(
    @SerializedName("action") val action: Int,
    @SerializedName("value") val value: String? = null
) {
    fun toJsonString(): String = Gson().toJson(this)

    class Builder {
        private var action = 0
        private var value: String? = null

        fun action(action: Int) = apply { this.action = action }
        fun value(value: String?) = apply { this.value = value }
        fun build() = PopupResponse(action, value)
    }
}
