package com.dalveren.sz.library.calretia.bridge.entity

import com.google.gson.annotations.SerializedName

/** The page's ids for the delete and cancel-upload actions. */
data class MediaOnlyIdsRequest(
    @SerializedName("ids") val ids: List<String> = emptyList()
)
