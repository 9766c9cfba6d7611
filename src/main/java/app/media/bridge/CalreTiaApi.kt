/*
 * Opens the media SDK's album for a job, builds the SDK's global configuration, and turns the
 * SDK's selection and compression callbacks into one JSON response for the front end.
 * mediaDidCompleteFromPage reserves one dataList slot per selected file. It fills video slots at
 * once and leaves image slots until mediaDidCompleteCompress reports them. Both callbacks build
 * the same media id from a timestamp stored in SelectMediaHandler.timestamps, so a compress result
 * can find the entry made at selection time. pendingCallIds holds the image ids still awaited, and
 * when it empties, checkPendingCallIds sends resultCode, errorMsg and dataList once.
 */
package app.media.bridge

import android.app.Activity
import android.content.Context
import android.graphics.BitmapFactory
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.util.Log
import app.calretia.handler.SelectMediaHandler
import com.dalveren.sz.library.calretia.bridge.entity.MediaResponse
import com.dalveren.sz.library.calretia.sql.MediaInfoEntity
import com.dalveren.sz.library.calretia.sql.SqlHelper
import com.dalveren.sz.mediasdk.MediaSDKSupportLibrary
import com.dalveren.sz.mediasdk.SSZMediaCallBack
import com.dalveren.sz.mediasdk.SSZMediaComposeModel
import com.dalveren.sz.mediasdk.SSZMediaManager
import com.dalveren.sz.mediasdk.config.SSZMediaAlbumConfig
import com.dalveren.sz.mediasdk.config.SSZMediaCameraConfig
import com.dalveren.sz.mediasdk.config.SSZMediaEditConfig
import com.dalveren.sz.mediasdk.config.SSZMediaExportConfig
import com.dalveren.sz.mediasdk.config.SSZMediaGeneralConfig
import com.dalveren.sz.mediasdk.config.SSZMediaGlobalConfig
import com.dalveren.sz.mediasdk.data.SSZMediaResult
import com.dalveren.sz.mediasdk.data.SSZMediaResultFile
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import calretia.MediaUploadManager

/**
 * @Description 业务接入层
 */
class CalreTiaApi {
    fun openAlbum(
        activity: Activity,
        jobId: String,
        callBack: SSZMediaCallBack
    ) {
        Log.d("CalreTia", "callAlbum new jobId=$jobId")
        //先注册 Observer
        SSZMediaManager.getInstance().registerObserver(jobId, callBack)
        // Opening comes after registration so that results the SDK reports for jobId have an
        // observer to reach.
        SSZMediaManager.getInstance().openMediaWithJobId(activity, jobId)
    }

    /**
     * Calls MediaSDKSupportLibrary.initWith first, then fills a builder with fixed general,
     * camera, album, edit and export settings and returns the built config; this method does not
     * hand it to SSZMediaManager itself.
     */
    fun buildGlobalConfig(context: Context): SSZMediaGlobalConfig {
        MediaSDKSupportLibrary.initWith(context)

        val builder = SSZMediaGlobalConfig.Builder()
        val generalConfig = SSZMediaGeneralConfig()
        generalConfig.setIntegrationType(0)
        builder.setGeneralConfig(generalConfig)

        val cameraConfig = SSZMediaCameraConfig()
        cameraConfig.setCameraType(3)
        cameraConfig.setVideoMode(0)
        cameraConfig.setCameraSelectedMode(0)
        // Camera and album settings share the duration bounds 1 and 180, so changing one usually
        // means changing both.
        cameraConfig.setMinDuration(1)
        cameraConfig.setMaxDuration(180)
        builder.setCameraConfig(cameraConfig)

        val albumConfig = SSZMediaAlbumConfig()
        albumConfig.setMediaType(3)
        albumConfig.setMaxCount(9)
        albumConfig.setMinDuration(1)
        albumConfig.setMaxDuration(180)
        albumConfig.setVideoMaxSize(30)
        builder.setAlbumConfig(albumConfig)

        val editConfig = SSZMediaEditConfig()
        editConfig.setVideoMenus(intArrayOf(1))
        builder.setEditConfig(editConfig)

        val exportConfig = SSZMediaExportConfig()
        exportConfig.setPictureMaxWidth(1080)
        exportConfig.setPictureQuality(80)
        exportConfig.setVideoMaxWidth(640)
        exportConfig.setVideoFPS(24)
        exportConfig.setVideoBitrate(1500)
        exportConfig.setVideoBiz(103)
        builder.setExportConfig(exportConfig)

        return builder.build()
    }

    /**
     * 回调接口处理函数
     *
     * 当相册选完成后，接收选择结果，并进行上传
     */
    class MediaCallbackHandler(
        var bridge: SelectMediaHandler
    ) :
        SSZMediaCallBack {
        /**
         * Starts at 0 and the callbacks here only ever set it to 1, so a single failing file marks
         * the whole response that checkPendingCallIds sends.
         */
        var resultCode: Int = 0
        var errorMsg: String = ""
        /**
         * One slot per selected file, addressed by the SDK's sourceIndex; slots start as empty
         * strings and are replaced by a JsonObject once that file's data is known.
         */
        var dataList: JsonArray = JsonArray()
        /**
         * Null before a selection arrives and after the response is sent; otherwise the ids of
         * images whose compress result is still awaited.
         */
        var pendingCallIds: ArrayList<String>? = null

        /**
         * 待压缩任务清空时，将结果提交给前端
         */
        fun checkPendingCallIds() {
            // Sends only when a list exists and is empty; setting it to null afterwards makes
            // later calls do nothing until the next page completion creates a new list, so the
            // response goes out once per selection.
            if (pendingCallIds != null && pendingCallIds!!.isEmpty()) {
                //将最终结果提交给前端
                bridge.sendResponse(
                    MediaResponse(resultCode, errorMsg, dataList)
                )
                pendingCallIds = null
            }
        }


        override fun mediaDidCompleteFromPage(sid: String?, result: SSZMediaResult?) {
            //相册点完确认之后，返回所选图片结果
            try {
                Log.d("CalreTia", "mediaDidCompleteFromPage $sid")
                if (result != null && sid != null) {
                    // One timestamp for the whole selection, so every file in it shares the same
                    // id prefix.
                    val CompleteFromPageTimestamp = System.currentTimeMillis()
                    // Placeholders are appended first so that dataList.set(sourceIndex, ...) has a
                    // slot to replace; a sourceIndex past the list size makes set throw, which
                    // lands in the catch below.
                    for (sszMediaResultFile in result.files) {
                        dataList.add("")
                    }
                    // Created before the loop so that a selection with only videos leaves it empty
                    // and the check after the loop sends the response right away.
                    pendingCallIds = ArrayList<String>()

                    for (sszMediaResultFile in result.files) {
                        Log.d(
                            "CalreTia",
                            "mediaSelectResult ${sszMediaResultFile.sourceIndex} isVideo ${sszMediaResultFile.isVideo}"
                        )
                        // Written once per file with the same value; mediaDidCompleteCompress
                        // looks up this entry by taskId to rebuild the id.
                        SelectMediaHandler.timestamps[sid] = CompleteFromPageTimestamp

                        //传给前台的媒体 id：CompleteFromPageTimestamp + sid + sourceIndex，压缩完成后用同一个 id 查找
                        val id = CompleteFromPageTimestamp.toString() + sid + sszMediaResultFile.sourceIndex
                        // With timestamp 1000, sid "abc" and sourceIndex 2 the id is "1000abc2".
                        // Videos are reported at once from the original file, while images wait
                        // for compression.
                        if (sszMediaResultFile.isVideo) {

                            val retriever = MediaMetadataRetriever()
                            val oriFilePath = Uri.parse(sszMediaResultFile.originalUri).path ?: ""
                            // setDataSource throws on a path it cannot open, and the outer catch
                            // then ends the whole loop for this selection.
                            retriever.setDataSource(oriFilePath)
                            //视频封面
                            val oriCoverPath = Uri.parse(sszMediaResultFile.videoCoverOriginalUri).path ?: ""
                            // Each metadata value is parsed as Int and a missing value becomes 0;
                            // a non-numeric value would throw NumberFormatException.
                            val videoOriWidth = retriever.extractMetadata(18)?.toInt() ?: 0
                            val videoOriHeight = retriever.extractMetadata(19)?.toInt() ?: 0
                            val videoDuration = retriever.extractMetadata(9)?.toInt() ?: 0
                            retriever.release()
                            //将视频数据返回给前台
                            val videoResponseData = JsonObject()
                            videoResponseData.addProperty("id", id)
                            videoResponseData.addProperty("type", 2)
                            // Status 2 is what the success paths in this class report; the failure
                            // paths use 3.
                            videoResponseData.addProperty("status", 2)
                            videoResponseData.addProperty("width", videoOriWidth)
                            videoResponseData.addProperty("height", videoOriHeight)
                            //base64 封面
                            videoResponseData.addProperty("videoCover", "data:image/jpeg;base64," + bridge.encodeFileToBase64(oriCoverPath))
                            videoResponseData.addProperty("videoDuration", videoDuration)
                            Log.d(
                                "CalreTia",
                                "mediaSelectResult set ${sszMediaResultFile.sourceIndex} id $id , size ${dataList.size()}"
                            )
                            // The video entry goes straight into its slot. Video ids are never
                            // added to pendingCallIds, so videos do not hold back the response.
                            dataList.set(sszMediaResultFile.sourceIndex, videoResponseData)
                            // Marks this video as already reported; the compress callback removes
                            // the mark again.
                            SelectMediaHandler.readyIds.add(id)
                        } else {
                            //  初次点确定按钮，不填充 image；而是等待压缩结束手动再去填充
                            pendingCallIds?.add(id)
                        }
                    }
                    // Needed for selections with no images, where no compress callback would ever
                    // send the response.
                    checkPendingCallIds()
                }

            } catch (e: Exception) {
                e.printStackTrace()
            }
        }


        /**
         * 压缩任务执行完毕后清理对应缓存
         */
        override fun mediaDidReceiveEvent(
            taskId: String?,
            event: String?,
            params: Any?
        ) {
            try {
                var transformerId = taskId
                // The compress-completed event removes the job's timestamp, after which
                // mediaDidCompleteCompress for that taskId fails its containsKey check. Per-file
                // results therefore have to arrive before this event to be used.
                if ("event_compress_completed" == event) {
                    SelectMediaHandler.timestamps.remove(transformerId)
                }
            } catch (exception: Exception) {
                exception.printStackTrace()
            }
        }

        /**
         * 压缩结果处理
         */
        override fun mediaDidCompleteCompress(
            taskId: String?,
            result: SSZMediaResultFile?,
            errorCode: Int
        ) {
            // Filled only on the image paths and on failure; a successful video reports through
            // the database and uploader instead of dataList.
            val responseData = JsonObject()
            try {
                // A null taskId or result, or an unknown taskId, only records the error and
                // returns.
                if (taskId == null) {
                    resultCode = 1
                    errorMsg = "jobId null"
                    Log.d("CalreTia", errorMsg)
                    return
                }
                if (result == null) {
                    resultCode = 1
                    errorMsg = "mediaCompressFile null"
                    Log.d("CalreTia", errorMsg)
                    return
                }

                //没找到对应压缩任务缓存信息
                if (!SelectMediaHandler.timestamps.containsKey(taskId)) {
                    Log.d("CalreTia", "mediaDidCompleteCompress not containsKey $taskId")
                    resultCode = 1
                    errorMsg = "compress not exist compress job"
                    Log.d("CalreTia", errorMsg)
                    return
                }
                // The id is rebuilt with the selection-time timestamp so it matches the one made
                // in mediaDidCompleteFromPage when taskId equals that sid: timestamp 1000, taskId
                // "abc", sourceIndex 0 gives "1000abc0".
                val timestamp = SelectMediaHandler.timestamps[taskId]!!
                val id: String = timestamp.toString() + taskId + result.sourceIndex
                //压缩任务成功
                if (errorCode == 0) {
                    Log.d("CalreTia", "CompleteCompress success $id")
                    val uri = result.compressedUri

                    // An empty compressedUri counts as a failure for this id; the id is still
                    // dropped from the pending list so the response can go out.
                    if (uri.isEmpty()) {
                        resultCode = 1
                        errorMsg = "compressedUri is empty"
                        Log.d("CalreTia", errorMsg)
                        pendingCallIds?.remove(id)
                        checkPendingCallIds()
                        return
                    }
                    val filePath = Uri.parse(uri).path ?: ""
                    if (result.isVideo) {
                        val retriever = MediaMetadataRetriever()
                        retriever.setDataSource(filePath)
                        //视频封面
                        val coverPath =
                            Uri.parse(result.compressedVideoCoverUri.orEmpty()).path ?: ""
                        val retrieverWidth = retriever.extractMetadata(18)?.toInt() ?: 0
                        val retrieverHeight = retriever.extractMetadata(19)?.toInt() ?: 0
                        val retrieverDuration = retriever.extractMetadata(9)?.toInt() ?: 0
                        retriever.release()
                        //视频文件保存到本地数据库
                        val videoFileInfo = MediaInfoEntity(
                            id,
                            2,
                            retrieverWidth,
                            retrieverHeight,
                            duration = retrieverDuration,
                            videoCover = coverPath,
                            originalPath = filePath,
                            status = 2,
                            lastModefyTimestamp = timestamp
                        )
                        SqlHelper.getInstance().save(videoFileInfo)
                        val helper = MediaUploadManager //预上传

                        //上传器中已有该 id 时不再预上传
                        if (!helper.uploaderMap.containsKey(id)) {
                            Log.d("CalreTia", "is not UploadUploading $id")
                            val perUploadInfo = helper.preUploadMap[id]
                            if (perUploadInfo != null) {
                                Log.d("CalreTia", "ready for pre upload $id")
                                val (videoId, params) = perUploadInfo
                                helper.startUpload(
                                    bridge.getContext(),
                                    videoId,
                                    filePath,
                                    coverPath,
                                    id,
                                    params
                                    ,
                                    retrieverWidth,
                                    retrieverHeight,
                                    retrieverDuration,
                                    bridge
                                )
                            } else {
                                Log.d("CalreTia", "not need pre upload $id")
                            }
                        }
                        // Clears the mark that mediaDidCompleteFromPage set when it reported the
                        // original video.
                        if (SelectMediaHandler.readyIds.contains(id)) {
                            SelectMediaHandler.readyIds.remove(id)
                        }
                    } else {
                        val options = BitmapFactory.Options()
                        // inJustDecodeBounds fills only the size fields in options and allocates
                        // no bitmap; if decoding fails, outWidth and outHeight are -1.
                        options.inJustDecodeBounds = true
                        BitmapFactory.decodeFile(filePath, options)
                        val height = options.outHeight
                        val width = options.outWidth

                        responseData.addProperty("id", id)
                        // This branch handles images only, so type is always 1 here.
                        responseData.addProperty("type", if (result.isVideo) 2 else 1)
                        responseData.addProperty("status", 2)
                        responseData.addProperty("width", width)
                        responseData.addProperty("height", height)
                        // The image is sent inline as a JPEG data URI built from the compressed
                        // file, together with its path.
                        responseData.addProperty("image", "data:image/jpeg;base64," + bridge.encodeFileToBase64(filePath))
                        responseData.addProperty("imageFilePath", filePath)
                        Log.d(
                            "CalreTia",
                            "mediaDidCompleteCompress set ${result.sourceIndex} id $id , size ${dataList.size()}"
                        )
                        // Replaces the empty placeholder made at this sourceIndex in
                        // mediaDidCompleteFromPage.
                        dataList.set(
                            result.sourceIndex, responseData
                        )
                        // A successful image result removes its id here. A failed image removes
                        // its id in the failure branch.
                        pendingCallIds?.remove(id)
                    }
                } else { //压缩任务失败
                    // Status 3 marks failure both in the dataList entry and in the progress event
                    // below.
                    Log.d("CalreTia", "CompleteCompress failed $id")
                    responseData.addProperty("id", id)
                    responseData.addProperty("type", (if (result.isVideo) 2 else 1))
                    responseData.addProperty("status", 3)
                    resultCode = 1
                    errorMsg = "compress failed errorCode $errorCode"
                    Log.d("CalreTia", errorMsg)
                    // 视频 压缩失败 通过上传进度接口，通知前端压缩失败
                    if (result.isVideo) {
                        Log.d("CalreTia", "video compress failed $id")
                        val uploadProgressParams = JsonObject()
                        uploadProgressParams.addProperty("id", id)
                        uploadProgressParams.addProperty("status", 3)
                        bridge.sendEvent(
                            "MEDIA_SELECT_UPLOAD_PROGRESS_EVENT",
                            uploadProgressParams
                        )
                    } else {
                        // A failed image still fills its slot, with only id, type and status 3, so
                        // the front end can tell which file failed.
                        dataList.set(result.sourceIndex, responseData)
                        pendingCallIds?.remove(id)
                    }
                }
                // Reached by every branch that did not return, so the response goes out as soon as
                // the last pending image is resolved.
                checkPendingCallIds()
            } catch (e: Exception) {
                // On an exception this result's id is dropped from the pending list, and the
                // response goes out if the list is then empty.
                resultCode = 1
                errorMsg = "compress error $e"
                Log.d("CalreTia", errorMsg)
                // remove returns true only if the id was still pending; a null pendingCallIds
                // gives null rather than true, so no send is tried.
                if (taskId != null && result != null &&
                    pendingCallIds?.remove(SelectMediaHandler.timestamps[taskId].toString() + taskId + result.sourceIndex) == true
                ) {
                    checkPendingCallIds()
                }
            }
        }

        /**
         * Left empty: this handler takes no action on the SDK's upload progress or upload
         * completion callbacks.
         */
        override fun mediaDidReceiveUploadProcess(
            taskId: String?,
            key: String?,
            process: Float
        ) {
        }

        override fun mediaDidCompleteUpload(taskId: String?, result: SSZMediaComposeModel?) {}


    }
}
