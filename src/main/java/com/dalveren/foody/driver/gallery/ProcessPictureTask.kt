package com.dalveren.foody.driver.gallery

import app.threading.HandlerDispatchers
import com.dalveren.android.base.common.AlbumHelper
import com.dalveren.foody.camera.service.ICameraService
import app.services.SpearServiceLoader
import kotlinx.coroutines.withContext

/**
 * 后台任务
 */
internal suspend fun CameraViewModule.processPictureTask(
    compressFirst: Boolean,
    filePath: Array<String>,
) {
    // Main-thread setup runs before any compression or file work.
    withContext(HandlerDispatchers.main()) { markUploadStarted(this@processPictureTask) }

    var resultFilePath = filePath
    if (compressFirst) {
        // Files whose compression yields null, or every file when the service is absent, are
        // dropped.
        resultFilePath = filePath.mapNotNull { aFile ->
            SpearServiceLoader.getService(ICameraService::class.java)?.compressPicture(
                picPath = aFile,
                // 2 MB
                maxFileSize = 2097152L
            )
        }.toTypedArray()
    }

    // 每张图片对应的缩略图路径，为空时走失败流程
    var tagList: List<String>? = null
    if (isUploadToMmsEnabled()) {
        tagList = uploadToMMS(resultFilePath)

        // Null or empty MMS ids (a failed upload) end the task through the fallback, so nothing is saved or
        // delivered.
        if (tagList.isNullOrEmpty()) {
            withContext(HandlerDispatchers.main()) { markUploadFailed(this@processPictureTask) }
            return
        }
    }

    if (isSaveToAlbum) {
        resultFilePath.forEach { aFilePath ->
            AlbumHelper.savePicToAlbum(aFilePath)
        }
    }

    // The MMS id is null when the upload is off or missing at that index.
    var mediaList = resultFilePath.mapIndexed { index, aFilePath ->
        aFilePath.toImagePickResult(mmsId = tagList?.getOrNull(index))
    }
    withContext(HandlerDispatchers.main()) { markUploadSucceeded(this@processPictureTask, mediaList) }
}
