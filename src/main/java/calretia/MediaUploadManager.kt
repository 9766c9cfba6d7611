/*
 * Tracks video uploads by media id. startUpload puts a VideoUploader in uploaderMap, marks the
 * database row as uploading and starts the upload with its own UploadCallback. That callback
 * writes the result through SqlHelper, removes the uploader from the map and sends
 * MEDIA_SELECT_UPLOAD_PROGRESS_EVENT JSON to the bridge. Apart from the canceled event, these
 * events go out only while CalreTiaHandler.listeningUploadProgress is set. cancelUpload drops both
 * the pending pre-upload entry and any running uploader. Both maps live in the companion object,
 * so every instance shares them, and they are plain unsynchronized HashMaps.
 */
package calretia

import android.content.Context
import android.util.Log
import app.calretia.handler.CalreTiaHandler
import com.dalveren.sz.library.calretia.sql.MediaInfoEntity
import com.dalveren.sz.library.calretia.sql.SqlHelper
import com.dalveren.sz.library.calretia.upload.PreUploadEntity
import com.dalveren.sz.picuploadsdk.bean.UploadSignatureInfo
import com.google.gson.JsonObject
import upload.PublishCodes
import videoupload.VideoUploader

class MediaUploadManager {
    /**
     * One callback per upload. It tags every database write and event with mediaId and videoPath,
     * and keeps the last percent it reported.
     */
    private class UploadCallback<T>(
        private val mediaId: String,
        private val videoPath: String,
        private val bridge: CalreTiaHandler<T>
    ) :
        VideoUploader.UploadCallback {
        /**
         * Last percent sent to the bridge, used to skip repeated values. It starts at 0, so a 0%
         * update is never sent.
         */
        private var progress = 0

        override fun onComplete(result: PublishCodes.PublishResult) {
            try {
                Log.d(TAG, "onUploadComplete $mediaId $result")
                // Status 5 here matches the status in the completion event below.
                val mediaInfoEntity = MediaInfoEntity(
                    mediaId, 0, result.videoWidth, result.videoHeight,
                    null, null, null, null,
                    result.coverUrl, result.videoUrl, result.videoSize,
                    5, 0,
                    result.costTime
                )
                // Removed before the database write, so a later cancelUpload for this id finds no
                // uploader and leaves the finished row alone.
                uploaderMap.remove(mediaId)
                SqlHelper.getInstance().upsert(mediaInfoEntity)
                val bridgeHandler = bridge
                // The completion event sets progress to 100 itself instead of relying on the last
                // progress event.
                if (CalreTiaHandler.listeningUploadProgress) {
                    val json = JsonObject()
                    json.addProperty("id", mediaId)
                    json.addProperty("status", 5)
                    json.addProperty("progress", 100)
                    json.addProperty("videoCoverUrl", result.coverUrl)
                    json.addProperty("videoFilePath", videoPath)
                    json.addProperty("videoUrl", result.videoUrl)
                    json.addProperty("uploadCostTime", result.costTime)
                    Log.d(TAG, "callbackBridge event $json")
                    bridgeHandler.sendEvent("MEDIA_SELECT_UPLOAD_PROGRESS_EVENT", json)
                }
            } catch (exception: Exception) {
                // Any database or bridge failure is only printed. If upsert throws, no completion
                // event is sent.
                exception.printStackTrace()
            }
        }

        override fun onError(publishCode: Int) {
            try {
                Log.d(TAG, "onUploadFailure $mediaId $publishCode")
                // Removed before branching, so neither outcome leaves a stale uploader in the map.
                uploaderMap.remove(mediaId)
                // 1017 means the upload was canceled
                if (publishCode == 1017) {
                    Log.d(TAG, "cancel upload $mediaId")
                    uploaderMap.remove(mediaId)
                    SqlHelper.getInstance()
                        .updateStatusById(mediaId, 7)
                    val bridgeHandler = bridge
                    val json = JsonObject()
                    json.addProperty("id", mediaId)
                    json.addProperty("status", 7)
                    // Unlike the other events, the canceled event is sent even when
                    // listeningUploadProgress is false.
                    bridgeHandler.sendEvent("MEDIA_SELECT_UPLOAD_PROGRESS_EVENT", json)
                } else {
                    Log.d(TAG, "upload failed $mediaId")
                    SqlHelper.getInstance()
                        .updateStatusById(mediaId, 6)
                    val bridgeHandler = bridge
                    if (CalreTiaHandler.listeningUploadProgress) {
                        val json = JsonObject()
                        json.addProperty("id", mediaId)
                        json.addProperty("status", 6)
                        json.addProperty("videoFilePath", videoPath)
                        bridgeHandler.sendEvent("MEDIA_SELECT_UPLOAD_PROGRESS_EVENT", json)
                    }
                }
            } catch (exception: Exception) {
                exception.printStackTrace()
            }
        }

        // onComplete and onError already report every outcome.
        override fun onSuccess(result: PublishCodes.PublishResult) {}

        override fun onPublicProgress(current: Long, total: Long) {
            Log.d(
                TAG,
                "onUploadProgress ${bridge.toString()} , ${CalreTiaHandler.listeningUploadProgress}"
            )
            val bridgeHandler = bridge
            // A zero total is skipped to avoid dividing by zero. current * 100 is a Long, so large
            // files do not overflow Int.
            if (CalreTiaHandler.listeningUploadProgress && 0L != total) {
                // Integer division, e.g. current 512 and total 2048 give 51200 / 2048 = 25.
                val percent = ((current * 100) / total).toInt()
                // If the last event already reported this percent, nothing is sent, so the bridge
                // gets at most one event per whole-percent change.
                if (progress == percent) return
                progress = percent
                val json = JsonObject()
                json.addProperty("id", mediaId)
                json.addProperty("status", 4)
                json.addProperty("progress", percent)
                json.addProperty("videoFilePath", videoPath)
                Log.d(TAG, "callbackBridge event $json")
                bridgeHandler.sendEvent("MEDIA_SELECT_UPLOAD_PROGRESS_EVENT", json)
            }
        }
    }


    // Upload status codes: 4 uploading, 5 done, 6 failed, 7 canceled
    companion object UploadHelper {
        private const val TAG = "CalreTia"
        /**
         * Read on each startUpload and passed to VideoUploader.setReportEnabled, so a change
         * applies only to uploads started afterwards.
         */
        var isEnabled = false
        /**
         * Waiting uploads keyed by media id. addPreUpload overwrites any entry with the same id,
         * and cancelUpload drops it.
         */
        val preUploadMap = HashMap<String, PreUploadEntity>()
        /**
         * Running uploaders keyed by media id. The entry is removed on completion, on error or by
         * cancelUpload.
         */
        val uploaderMap = HashMap<String, VideoUploader>()

        fun addPreUpload(mediaId: String, bizId: Int, token: UploadSignatureInfo) {
            preUploadMap[mediaId] = PreUploadEntity(bizId, token)
            Log.d(TAG, "add to pre upload success $mediaId")
        }

        /**
         * Works on either stage: it removes a queued entry, a running uploader, or both, and does
         * nothing for an unknown id.
         */
        fun <T> cancelUpload(mediaId: String, bridge: CalreTiaHandler<T>) {
            if (preUploadMap.containsKey(mediaId)) {
                preUploadMap.remove(mediaId)
                Log.d(TAG, "cancel pre upload success $mediaId")
            }
            if (uploaderMap.containsKey(mediaId)) {
                Log.d(TAG, "cancel upload $mediaId")
                val uploader = uploaderMap[mediaId]
                uploaderMap.remove(mediaId)
                SqlHelper.getInstance()
                    .updateStatusById(
                        mediaId,
                        7
                    )
                // The uploader is taken out of the map and status 7 is written before cancelling,
                // so nothing can look it up once cancellation starts.
                uploader?.cancelUpload()
            }
        }

        /**
         * 开始上传并回调上传进度
         */
        fun <T> startUpload(
            context: Context, bizId: Int, mVideoPath: String, mCoverPath: String,
            mediaId: String, token: UploadSignatureInfo, width: Int, height: Int, duration: Int,
            bridge: CalreTiaHandler<T>
        ) {
            // Calling this again with the same mediaId replaces the map entry, and the earlier
            // uploader can no longer be reached through cancelUpload.
            Log.d(TAG, "start upload $mediaId")
            VideoUploader.setReportEnabled(isEnabled)
            val videoUploader = VideoUploader(context)
            // Registered before the upload starts, so cancelUpload can find it as soon as this
            // call returns.
            uploaderMap[mediaId] = videoUploader
            // Status 4 is written before the upload starts, ahead of any progress event.
            SqlHelper.getInstance()
                .updateStatusById(mediaId, 4)
            val uploadParams = PublishCodes.UploadParams()
            uploadParams.width = width
            uploadParams.height = height
            uploadParams.duration = duration
            videoUploader.startUpload(
                bizId,
                mVideoPath,
                uploadParams,
                mCoverPath,
                token,
                UploadCallback(mediaId, mVideoPath, bridge)
            )
        }
    }
}
