/*
 * Turns the callback-based ImageUploader into suspend extension functions that return a Result
 * instead of taking listeners. Each call hands a callback object to uploadImages and suspends
 * until one of its result callbacks resumes the coroutine. Progress is passed to the optional
 * listener as a whole percentage. A usable file id gives success. A missing id or a server failure
 * code gives one of the two nested exception types.
 */
package com.dalveren.foody.driver.pictureuploader

import uploadresult.ImagePublishResult
import app.logging2.LogManager
import app.upload10.ImageUploader
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlin.math.min

object MMSUploader {
    private const val TAG = "MMSUploader"

    /**
     * Uploads one path as a one-element array and succeeds with the fileId of the first
     * fingerprint entry; callers need an ImageUploader receiver in scope.
     */
    suspend fun ImageUploader.suspendUpload(
        bizId: Int,
        path: String,
        progressListener: ((progress: Int) -> Unit)? = null
    ): Result<String> = suspendCoroutine { continuation ->
        LogManager.logDebug(TAG) { "suspendUpload() >>> bizID: $bizId, path: $path" }
        uploadImages(bizId, arrayOf(path), null, object : ImageUploader.UploadCallback {
            override fun onBatchProgress(
                maxNum: Int,
                currentNum: Int,
                uploadBytes: Long,
                totalBytes: Long
            ) {
                // Percent comes from bytes, not from file counts, and is capped at 100; for
                // example, 512 of 2048 bytes gives 51200 / 2048 = 25.
                progressListener?.invoke(min((uploadBytes * 100 / totalBytes).toInt(), 100))
            }

            override fun onImagePublishResult(imagePublishResult: ImagePublishResult?) {
                // A null result, a null or empty fingerprint list, or a null fileId all lead to
                // the failure branch.
                val u = imagePublishResult?.fingerprintInfos?.firstOrNull()?.fileId
                if (u != null) {
                    continuation.resume(Result.success(u))
                    LogManager.logDebug(TAG) { "suspendUpload() >>> upload success. file: $path, imageID: $u" }
                } else {
                    LogManager.logInfo(TAG) { "suspendUpload() >>> upload failed. file: $path, image id is null" }
                    continuation.resume(Result.failure(UnknownMMSUploadException()))
                }
            }

            override fun onPublishFailure(publishCode: Int) {
                // Runs the interface's own handling before this one resumes the caller.
                super.onPublishFailure(publishCode)
                LogManager.logInfo(TAG) { "suspendUpload() >>> upload failed. file: $path, retCode: $publishCode" }
                continuation.resume(Result.failure(MMSUploadServerException(publishCode)))
            }
        })
    }

    /**
     * Uploads all paths in one batch and succeeds with the fileIds of every fingerprint entry, in
     * the order the result lists them.
     */
    suspend fun ImageUploader.batchSuspendUpload(
        bizId: Int,
        path: Array<String>,
        progressListener: ((progress: Int) -> Unit)? = null
    ): Result<List<String>> = suspendCoroutine { continuation ->
        LogManager.logDebug(TAG) { "suspendUpload() >>> bizID: $bizId, path: $path" }
        uploadImages(bizId, path, null, object : ImageUploader.UploadCallback {
            override fun onBatchProgress(
                maxNum: Int,
                currentNum: Int,
                uploadBytes: Long,
                totalBytes: Long
            ) {
                progressListener?.invoke(min((uploadBytes * 100 / totalBytes).toInt(), 100))
            }

            override fun onImagePublishResult(imagePublishResult: ImagePublishResult?) {
                // Only a null result or a null fingerprint list fails here, so an empty list comes
                // back as a success with no ids.
                val u = imagePublishResult?.fingerprintInfos?.map { it.fileId }
                if (u != null) {
                    continuation.resume(Result.success(u))
                    LogManager.logDebug(TAG) { "suspendUpload() >>> upload success. file: $path, imageIDs: $u" }
                } else {
                    LogManager.logInfo(TAG) { "suspendUpload() >>> upload failed. file: $path, image id is null" }
                    continuation.resume(Result.failure(UnknownMMSUploadException()))
                }
            }

            override fun onPublishFailure(publishCode: Int) {
                super.onPublishFailure(publishCode)
                LogManager.logInfo(TAG) { "suspendUpload() >>> upload failed. file: $path, retCode: $publishCode" }
                continuation.resume(Result.failure(MMSUploadServerException(publishCode)))
            }
        })
    }

    /**
     * Carries the publishCode from onPublishFailure so callers can branch on it.
     */
    class MMSUploadServerException(val retCode: Int) : Exception()

    /**
     * Used when the result holds no id to read.
     */
    class UnknownMMSUploadException : Exception()
}
