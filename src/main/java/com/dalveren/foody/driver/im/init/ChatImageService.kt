/*
 * Implements the SDK upload contract on top of the MMS helper. uploadFile wraps the helper's file
 * id in a Result, or returns a failure when the helper returns null. Thumbnails reuse that id with
 * a resize suffix instead of doing a second upload, and getPictureUrl turns stored ids back into
 * URLs.
 */
package com.dalveren.foody.driver.im.init

import app.logging2.LogManager
import app.upload8.UploadApi
import com.dalveren.foody.driver.global.GlobalConfig
import com.dalveren.foody.driver.im.business.network.error.UploadException
import com.dalveren.foody.driver.pictureuploader.MMSUploadServiceHelper

class ChatImageService : UploadApi {
    private val resizeSuffix = "@resize_s400"
    override suspend fun uploadFile(file: String): Result<String> {
        LogManager.logDebug("ChatUploadService") { "uploadRawPicture() >>> file: $file" }
        val fileId = MMSUploadServiceHelper.uploadChatImage(file)
        return if (fileId != null) {
            Result.success(fileId)
        } else Result.failure(UploadException("Upload by mms failed"))
    }

    override suspend fun uploadThumbnail(
        thumbnailFile: String,
        rawPictureUploadedFileId: String
    ): Result<String> {
        // thumbnailFile is not read; the id is derived from the raw upload, so "abc" becomes
        // "abc@resize_s400".
        return Result.success(rawPictureUploadedFileId + resizeSuffix)
    }

    override fun getPictureUrl(imageId: String): String {
        // Ids that already start with "http" are returned unchanged as full URLs.
        if (imageId.startsWith("http")) {
            return imageId
        }
        val url = with(MMSUploadServiceHelper) { imageId.resolveUrl(4503) }
        // If the helper resolves to an empty string, the result is the configured upload base
        // followed by the id.
        return url.ifEmpty {
            GlobalConfig.fileUploadUrl + imageId
        }
    }

    companion object
}
