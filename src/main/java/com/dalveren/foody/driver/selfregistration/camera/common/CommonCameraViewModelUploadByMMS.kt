/*
 * Uploads a picture through MMSUploadServiceHelper and pushes each callback count into
 * mutableRetryCount; the returned path goes to the optional profile callback and then
 * onPathChanged.
 */
package com.dalveren.foody.driver.selfregistration.camera.common

import com.dalveren.foody.driver.pictureuploader.MMSUploadServiceHelper
import app.logging2.LogManager

internal suspend fun CommonCameraViewModel.uploadByMMS(
    path: String,
    uploadProfile: ((path: String) -> Unit)?
) {
    val fullPath =
        MMSUploadServiceHelper.uploadAvatar(path) { retriedCount: Int ->
            LogManager.logWarning("CommonCameraViewModel") { "uploadByMMS() >>> ${retriedCount}%" }
            mutableRetryCount.postValue(retriedCount)
        } ?: run {
            showError("uploadAdminCDN() >>> failed")
            return
        }
    uploadProfile?.invoke(fullPath)
    onPathChanged(fullPath)
}
