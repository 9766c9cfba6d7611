/*
 * Starts or queues the upload of one selected media item. The upload token is parsed as
 * UploadSignatureInfo, and the first service's token is decrypted with a key built from the upload
 * business id. An id in SelectMediaHandler.readyIds is then queued with addPreUpload, and an id
 * already in MediaUploadManager.uploaderMap is only acknowledged. Any other id is looked up in
 * SqlHelper and handed to startUpload with its file paths, size and duration. actionResult 1 goes
 * with code 0 replies and 2 with code 1 failures.
 */
package app.calretia.handler

import android.app.Activity
import android.util.Log
import app.json5.JsonBean
import app.video.upload.VodCryptoUtils
import com.dalveren.sz.library.calretia.bridge.entity.MediaResponse
import com.dalveren.sz.library.calretia.bridge.entity.MediaStartUploadRequest
import com.dalveren.sz.library.calretia.sql.SqlHelper
import com.dalveren.android.base.common.gson.putNumber
import com.dalveren.android.base.common.gson.putString
import com.dalveren.sz.picuploadsdk.bean.UploadSignatureInfo
import com.google.gson.JsonObject
import calretia.MediaUploadManager

class StartUploadHandler(mContext: Activity) :
    CalreTiaHandler<MediaStartUploadRequest>(mContext, MediaStartUploadRequest::class.java) {

    override fun getActionName() = "mediaStartUploadWithId"

    override fun handleRequest(request: MediaStartUploadRequest) {
        // Any failure here, including a bad token or an empty services list, is printed and
        // answered with actionResult 2 and code 1.
        try {
            val info = JsonBean.fromJson(
                request.tokenForUpload,
                UploadSignatureInfo::class.java
            )
            val vodId = VodCryptoUtils.buildVodId(request.getBizIdForUpload())
            // Only the first service is used, and its token is replaced in place with the
            // decrypted value, so the info passed on below carries the decrypted token.
            val service = info.services[0]
            service.token = VodCryptoUtils.decryptAes(service.token, vodId)
            // Ids that the picker has already marked ready take the pre-upload path without
            // reading the database.
            if (SelectMediaHandler.readyIds.contains(request.id)) {
                val result = JsonObject()
                result.putString("id", request.id)
                result.putNumber("actionResult", 1)
                sendResponse(MediaResponse(0, "", result))

                MediaUploadManager.addPreUpload(request.id, request.getBizIdForUpload(), info)
            } else {
                // An id already present in uploaderMap gets the same actionResult 1 reply, and no
                // second upload is started.
                if (MediaUploadManager.uploaderMap.containsKey(request.id)) {
                    Log.d("CalreTia", "isUploadUploading ${request.id}")
                    val result = JsonObject()
                    result.putString("id", request.id)
                    result.putNumber("actionResult", 1)
                    sendResponse(MediaResponse(0, "", result))
                } else {
                    Log.d("CalreTia", "do upload ${request.id}")
                    val media = SqlHelper.getInstance().queryById(request.id)

                    if (media == null) {
                        val result = JsonObject()
                        result.putString("id", request.id)
                        result.putNumber("actionResult", 2)
                        sendResponse(MediaResponse(1, "can't find id", result))
                        return
                    }

                    // This handler is passed to startUpload, and this method itself sends no reply
                    // on this path.
                    MediaUploadManager.startUpload(
                        context,
                        request.getBizIdForUpload(),
                        media.videoFilePath,
                        media.videoCoverFilePath,
                        media.id,
                        info,
                        media.width,
                        media.height,
                        media.videoDuration,
                        this
                    )
                }
            }
        } catch (e: Throwable) {
            e.printStackTrace()
            val result = JsonObject()
            result.putString("id", request.id)
            result.putNumber("actionResult", 2)
            sendResponse(MediaResponse(1, e.message ?: "", result))
        }
    }

}
