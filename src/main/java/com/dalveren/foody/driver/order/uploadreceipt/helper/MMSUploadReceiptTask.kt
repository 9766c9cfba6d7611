/*
 * Uploads one receipt image and reports the outcome through the callbacks inherited from
 * ResultHolder. load turns a file-scheme URI into a plain path and rejects a file that exists but
 * is empty. It then passes the single path to the image uploader, whose callback maps a failure or
 * a missing file id to onError. A file id goes to onResult as an UploadRecord, and byte counts
 * become a 0 to 100 progress value posted to liveCount, while each outcome is also sent to
 * Boussole under a failure or success event code.
 */
package com.dalveren.foody.driver.order.uploadreceipt.helper

import android.net.Uri
import app.base.ResultHolder
import com.dalveren.foody.driver.tracker.boussole.Boussole
import uploadresult.ImagePublishResult
import app.upload10.ImageUploader
import java.io.File
import kotlin.math.min
import app.logging2.logDebug
import app.logging2.logInfo
import app.logging2.logWarning
import app.upload3.UploadRecord

class MMSUploadReceiptTask(
    private val path: String,
    private val mUploader: ImageUploader
) : ResultHolder() {
    override fun load() {
        logWarning(TAG) { "[upload] begin ${this.path}" }
        val uri = Uri.parse(path)
        val finalUrl = if (isUriFileScheme(uri)) uri.path.orEmpty() else path
        val file = File(finalUrl)
        // A file that does not exist is not caught here; only an existing zero-length file fails
        // early, with a null error.
        if (file.exists() && file.length() <= 0) {
            onError?.invoke(null)
            logInfo(TAG) { "onPublishFailure() >>> file is empty" }
            return
        }
        mUploader.uploadImages(
            MMS_BIZ,
            arrayOf(finalUrl),
            null,
            object : ImageUploader.UploadCallback {
                override fun onPublishFailure(publishCode: Int) {
                    super.onPublishFailure(publishCode)
                    onError?.invoke(null)
                    logInfo(TAG) { "onPublishFailure() >>> retCode: $publishCode" }
                    Boussole.error(UPLOAD_IMAGE_FAILURE_EVENT_CODE, msg = publishCode.toString())
                }

                override fun onImagePublishResult(imagePublishResult: ImagePublishResult) {
                    // Only the first fingerprint's file id is used, since a single path is
                    // uploaded.
                    val imageID = imagePublishResult.fingerprintInfos?.firstOrNull()?.fileId
                    if (imageID == null) {
                        Boussole.error(UPLOAD_IMAGE_FAILURE_EVENT_CODE, msg = "empty_image_id")
                        onError?.invoke(null)
                        return
                    }
                    // The record keeps the path as given, not the resolved one, so callers can
                    // match it to the path they passed in.
                    onResult?.invoke(UploadRecord(path = path, fileName = imageID))
                    Boussole.error(UPLOAD_IMAGE_SUCCESS_EVENT_CODE)
                    logDebug(TAG) { "onImagePublishResult() >>> imageID: $imageID" }
                }

                override fun onBatchProgress(
                    maxNum: Int,
                    currentNum: Int,
                    uploadBytes: Long,
                    totalBytes: Long,
                ) {
                    // When the total is zero bytes, full progress is reported rather than dividing
                    // by zero.
                    val progress = if (totalBytes == 0L) {
                        logInfo(TAG) { "onPublicProgress() >>> totalBytes is 0" }
                        DEFAULT_PROGRESS
                    } else {
                        // Multiplying before dividing keeps Long precision: 512 of 2048 bytes
                        // gives 51200 / 2048 = 25. min caps the result at 100 if the uploaded
                        // bytes exceed the total.
                        min(
                            ((uploadBytes.times(DEFAULT_PROGRESS)).div(totalBytes)).toInt(),
                            DEFAULT_PROGRESS
                        )
                    }
                    liveCount?.postValue(progress)
                }
            })
    }

    private fun isUriFileScheme(uri: Uri): Boolean = uri.scheme == "file"

    companion object {
        private const val TAG = "MMSUploadReceiptTask"
        private const val MMS_BIZ = 4502
        private const val UPLOAD_IMAGE_FAILURE_EVENT_CODE = 81400001
        private const val UPLOAD_IMAGE_SUCCESS_EVENT_CODE = 81400000
        private const val DEFAULT_PROGRESS = 100
    }
}
