/*
 * Looks up one stored media record by id and returns its fields to the web page as a JSON object.
 * When the lookup yields null, it answers with code 1 and "can't find id" instead. The video cover
 * is read from disk and inlined as a base64 data URL, next to its file path and remote URL.
 */
package app.calretia.handler

import android.app.Activity
import com.dalveren.sz.library.calretia.bridge.entity.MediaGetStatusRequest
import com.dalveren.sz.library.calretia.bridge.entity.MediaResponse
import com.dalveren.sz.library.calretia.sql.SqlHelper
import com.dalveren.android.base.common.gson.putNumber
import com.dalveren.android.base.common.gson.putString
import com.google.gson.JsonObject

class GetStatusWithIdHandler(mContext: Activity) :
    CalreTiaHandler<MediaGetStatusRequest>(mContext, MediaGetStatusRequest::class.java) {

    override fun getActionName() = "mediaGetStatusWithId"

    override fun handleRequest(request: MediaGetStatusRequest) {
        val media = SqlHelper.getInstance().queryById(request.id)
        if (media == null) {
            sendResponse(MediaResponse(1, "can't find id", null))
            return
        }
        val result = JsonObject()
        result.putString("id", media.id)
        result.putNumber("type", media.type)
        result.putNumber("status", media.status)
        result.putNumber("width", media.width)
        result.putNumber("height", media.height)
        result.putString("imageFilePath", media.imageFilePath)
        result.putString("imageUrl", media.imageUrl)
        // When the cover path is empty or unreadable, encodeFileToBase64 returns an empty string,
        // so the value is only the bare data:image/jpeg;base64, prefix.
        result.putString("videoCover", "data:image/jpeg;base64,${encodeFileToBase64(media.videoCoverFilePath)}")
        result.putString("videoCoverFilePath", media.videoCoverFilePath)
        result.putString("videoCoverUrl", media.videoCoverUrl)
        result.putString("videoFilePath", media.videoFilePath)
        result.putString("videoUrl", media.videoUrl)
        result.putNumber("videoDuration", media.videoDuration)
        sendResponse(MediaResponse(0, "", result))
    }

}
