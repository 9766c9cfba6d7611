package com.dalveren.sz.library.calretia.bridge.entity

import com.google.gson.annotations.SerializedName

/** Rows last changed before this timestamp (ms) are cleaned up. */
data class MediaCleanWithTimeRequest(
    @SerializedName("timestamp") val timestamp: Long = 0L
)
