package com.dalveren.sz.library.calretia.upload

import com.dalveren.sz.picuploadsdk.bean.UploadSignatureInfo

/** An upload asked for before its media was ready: the biz id and the upload token to use then. */
data class PreUploadEntity(
    val bizId: Int,
    val token: UploadSignatureInfo
)
