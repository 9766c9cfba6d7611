package com.dalveren.sz.library.calretia.bridge.entity

import com.google.gson.annotations.SerializedName

/**
 * The page's mediaStartUploadWithId call: the media id, the upload business id and the upload
 * token (a JSON UploadSignatureInfo whose services' tokens are encrypted).
 */
data class MediaStartUploadRequest(
    @SerializedName("id") val id: String = "",
    @SerializedName("bizId") val bizId: Int = 0,
    @SerializedName("tokenForUpload") val tokenForUpload: String = ""
) {
    fun getBizIdForUpload(): Int = bizId
}
