package com.dalveren.react.sdk.bridge.protocol

import com.google.gson.annotations.SerializedName

/**
 * A dialog JS asks for: title, message and the buttons' texts.
 */
data class PopupData(
    @SerializedName("title") val title: String? = null,
    @SerializedName("message") val message: String? = null,
    @SerializedName("okText") val okText: String? = null,
    @SerializedName("cancelText") val cancelText: String? = null
)
