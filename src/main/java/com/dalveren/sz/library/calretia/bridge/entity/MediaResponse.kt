package com.dalveren.sz.library.calretia.bridge.entity

import com.google.gson.JsonElement
import com.google.gson.annotations.SerializedName

/**
 * Reply of every media bridge action: code 0 is success, 1 a failure described by msg; data holds
 * the action's payload (one object, or one entry per selected file), or null.
 */
data class MediaResponse(
    @SerializedName("code") val code: Int,
    @SerializedName("msg") val msg: String,
    @SerializedName("data") val data: JsonElement? = null
)
