/*
 * Uploads a file through an UploadS3Service built from the given Retrofit and the configured
 * upload timeout, and streams progress percentages into mutableRetryCount. A success with a
 * non-empty file name updates the path, the upload URL, the FINISH state and capture permission.
 * Every other outcome goes to showError.
 */
package com.dalveren.foody.driver.selfregistration.camera.common

import com.dalveren.android.uploads3.UploadS3Service
import com.dalveren.foody.driver.tracker.boussole.Boussole
import app.config.holder.ConfigHolder
import retrofit2.Retrofit as RetrofitClient
import retrofit2.Retrofit
import app.logging2.LogManager
import app.upload4.ApiResult
import app.upload4.ProgressListener
import java.io.File

internal suspend fun CommonCameraViewModel.uploadS3(
    retrofit: Retrofit,
    scene: String,
    file: File
) {
    val uploadS3Service =
        UploadS3Service(
            retrofit,
            ConfigHolder.appConfigManager.config.uploadHttpTimeout
        )
    val progressListener = object : ProgressListener {
        override fun onProgress(bytesWritten: Long, contentLength: Long) {
            // Integer percentage, e.g. 512 of 2048 bytes gives 51200 / 2048 = 25.
            val percentage = bytesWritten * 100 / contentLength
            LogManager.logWarning("CommonCameraViewModel") { "uploadS3() >>> percentage = $percentage" }
            mutableRetryCount.postValue(percentage.toInt())
        }
    }
    val result = uploadS3Service.uploadFile(
        scene,
        file,
        progressListener = progressListener
    )
    if (result is ApiResult.Success) {
        val fileName: String? = result.data.data?.fileName
        // A Success alone is not enough: a null or empty file name is reported as an error, and no
        // state changes.
        if (fileName.isNullOrEmpty()) {
            showError("fileName = $fileName, invalid")
            return
        }
        LogManager.logWarning("CommonCameraViewModel") { "uploadS3() >>> upload success, result = ${result.data}" }

        Boussole.error(code = 80200006)

        onPathChanged(fileName)
        mutableUploadUrl.postValue(fileName)
        mutableUploadState.postValue(UploadPicState.FINISH)
        mutableCaptureAllowed.postValue(true)
    } else if (result is ApiResult.Error) {
        val exception = result.exception
        showError("uploadS3() >>> $exception")
    } else {
        showError("uploadS3() >>> failed, result = $result")
    }
}
