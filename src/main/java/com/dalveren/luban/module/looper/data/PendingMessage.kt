package com.dalveren.luban.module.looper.data

import com.google.gson.annotations.SerializedName

/**
 * A message still waiting in the looper's queue when it was collected; delay is its due time minus
 * the collection time (negative when overdue).
 */
data class PendingMessage(
    @SerializedName("delay") val delay: Long,
    @SerializedName("what") val what: Int,
    @SerializedName("target") val target: String?,
    @SerializedName("callback") val callback: String?,
)
