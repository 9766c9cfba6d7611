package com.dalveren.sz.library.calretia.bridge.entity

import com.google.gson.annotations.SerializedName

/** The page's media id for mediaGetStatusWithId. */
data class MediaGetStatusRequest(
    @SerializedName("id") val id: String = ""
)
