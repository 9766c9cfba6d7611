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
    withContext(HandlerDispatchers.main()) { processPictureOnMain() }

    var resultFilePath = filePath
    if (compressFirst) {
        // Files whose compression yields null, or every file when the service is absent, are
        // dropped.
        resultFilePath = filePath.mapNotNull { aFile ->
            SpearServiceLoader.getServiceOrNull(ICameraService::class.java)?.compressPicture(
                file = aFile,
                // 2 MB
                maxSize = 2097152L
            )
        }.toTypedArray()
    }

    // 每张图片对应的缩略图路径，为空时走失败流程
    var tagList: List<String>? = null
    if (needsThumbnail) {
        tagList = compressPicture(resultFilePath)

        // Null or empty thumbnails end the task through the fallback, so nothing is saved or
        // delivered.
        if (tagList.isNullOrEmpty()) {
            withContext(HandlerDispatchers.main()) { processPictureFallback() }
            return
        }
    }

    if (isSaveToAlbum) {
        resultFilePath.forEach { aFilePath ->
            AlbumHelper.savePicToAlbum(aFilePath)
        }
    }

    // Thumbnail is null when thumbnails are off or missing at that index.
    var mediaList = resultFilePath.mapIndexed { index, aFilePath ->
        aFilePath.toImagePickResult(thumbnailPath = tagList?.getOrNull(index))
    }
    withContext(HandlerDispatchers.main()) { deliverPictures(mediaList) }
}
