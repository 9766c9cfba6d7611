package com.dalveren.addons.ssplivenesschecksdk.proto

import com.google.gson.annotations.SerializedName

/**
 * What a page gets back from the liveness check: result code 0 with the check's photos, else the
 * failure code and message.
 */
class LivenessCheckResponse(
    @SerializedName("resultCode") val resultCode: Int,
    @SerializedName("message") val message: String? = null,
    @SerializedName("images") val images: List<String>? = null
) {
    /** The check's outcome: the photos when it passed, else its code and message. */
    interface Callback<T> {
        fun onSuccess(data: T)
        fun onFailed(code: Int, message: String)
    }
}
