package com.dalveren.react.sdk.bridge.protocol

import com.google.gson.annotations.SerializedName

/**
 * The date picked (start of day, in ms) or that the picker was cancelled.
 */
class DatePickerResult {
    @SerializedName("timestamp")
    var timestamp: Long = 0

    @SerializedName("isCancelled")
    var isCancelled: Boolean = false
}
