package com.dalveren.shopeetracker.config.model

import com.google.gson.annotations.SerializedName

/**
 * The remote config's sending rules for one event type: whether it is kept, how many cached events
 * trigger a send, the upload interval (seconds), whether it is uploaded at all, and the size caps
 * (bytes) of the whole cache and of a single event.
 */
data class HttpSendStrategy(
    @SerializedName("enable") val enable: Boolean = true,
    @SerializedName("threshold") val threshold: Int = 0,
    @SerializedName("upload_interval") val uploadInterval: Int = 0,
    @SerializedName("should_upload") val shouldUpload: Boolean = true,
    @SerializedName("max_data_size") val maxDataSize: Long? = null,
    @SerializedName("single_max_data_size") val singleMaxDataSize: Long? = null,
)
