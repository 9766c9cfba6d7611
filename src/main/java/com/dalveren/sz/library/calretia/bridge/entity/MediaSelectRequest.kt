package com.dalveren.sz.library.calretia.bridge.entity

import com.google.gson.annotations.SerializedName

/**
 * The page's mediaSelect call: where it comes from, its business id, what may be picked
 * (mediaType 1 pictures, 2 videos, 3 both; 0 taken as both by the camera) and the video limits.
 */
data class MediaSelectRequest(
    @SerializedName("source") val source: Int = 0,
    @SerializedName("bizId") val bizId: String = "",
    @SerializedName("mediaType") val mediaType: Int = 3,
    @SerializedName("maxSelectCount") val maxSelectCount: Int = 1,
    @SerializedName("videoMiniDuration") val videoMiniDuration: Int = 0,
    @SerializedName("videoMaxDuration") val videoMaxDuration: Int = 0,
    @SerializedName("videoMaxSize") val videoMaxSize: Int = 0
) {
    fun getBizIdForMediaSDK(): String = bizId
}
