/*
 * Creates image uploaders and runs suspend uploads, one function per business id, returning the
 * uploaded file's url or null. createUploader gives each ImageUploader the shared OkHttpClient
 * when one exists. Each upload function then builds a fresh uploader and calls
 * MMSUploader.suspendUpload with it. Failures are logged and turned into null rather than thrown.
 * resolveUrl is separate: it resolves a string through BenefitConfig and reports failures through
 * Boussole.
 */
package com.dalveren.foody.driver.pictureuploader

import app.base.ResultHolder
import app.logging2.LogManager
import app.services.SpearServiceLoader
import app.upload10.ImageUploader
import app.upload3.UploadRecord
import appstate.AppContextHolder
import com.dalveren.android.foody.kit.common.LazyFactory
import com.dalveren.android.network.service.INetworkService
import com.dalveren.foody.driver.order.uploadreceipt.helper.MMSUploadReceiptTask
import com.dalveren.foody.driver.tracker.boussole.Boussole
import imageurl.BenefitConfig
import okhttp3.OkHttpClient

object MMSUploadServiceHelper {

    /**
     * The client comes from the registered INetworkService; it is null when no such service is
     * found or it has no client.
     */
    val mOkHttpClient: OkHttpClient? by LazyFactory.create {
        SpearServiceLoader.getService(INetworkService::class.java)?.client
    }

    fun UploadRecord.keyOf(): String {
        return fileName
    }

    // Returns the resolved url, or "" after reporting the failure.
    fun String.resolveUrl(bizId: Int, suffix: String? = null): String {
        // The final true argument is passed as-is to BenefitConfig.resolve.
        val resolveResult = BenefitConfig.resolve(
            this,
            bizId,
            suffix,
            true
        )
        resolveResult?.apply {
            // Only code 0 counts as success. A non-zero code is reported with its value, and then
            // the report below also runs before returning "".
            if (this.code == 0) {
                return this.url
            } else {
                Boussole.error(81400006, this.code.toString())
            }
        }
        Boussole.error(81400006)
        return ""
    }

    /**
     * Receipt uploads always use an uploader built for bizId 4502.
     */
    fun createReceiptTask(path: String): ResultHolder {
        return MMSUploadReceiptTask(path, createUploader(4502))
    }

    fun createUploader(bizId: Int): ImageUploader {
        return ImageUploader(AppContextHolder.context, bizId).apply {
            // With no shared client, setClientConfig is never called and the uploader keeps
            // whatever configuration it was built with.
            mOkHttpClient?.also {
                // ClientConfig is created through the uploader instance, so each uploader gets its
                // own config object.
                setClientConfig(this.ClientConfig().apply {
                    httpClient = it
                })
            }
        }
    }

    suspend fun uploadAvatar(
        path: String,
        progressListener: ((percentage: Int) -> Unit)?
    ): String? {
        val bizId = 4504
        val uploader = createUploader(bizId)
        // with(MMSUploader) brings suspendUpload into scope; it returns a Result carrying either
        // the url or the exception.
        val fileUrl = with(MMSUploader) { uploader.suspendUpload(bizId, path, progressListener) }

        fileUrl.exceptionOrNull()?.also {
            LogManager.logInfo("MMSUploadServiceHelper") {
                "uploadAvatar() >>> upload by mms failed. retCode: ${(it as? MMSUploader.MMSUploadServerException)?.retCode}"
            }
            return null
        }
        // Reached only on success, so this is the url the upload returned.
        return fileUrl.getOrNull()
    }

    suspend fun uploadChatImage(path: String): String? {
        val bizId = 4503
        val uploader = createUploader(bizId)
        val fileUrl = with(MMSUploader) { uploader.suspendUpload(bizId, path) }

        fileUrl.exceptionOrNull()?.also {
            LogManager.logInfo("MMSUploadServiceHelper") {
                "uploadChatImage() >>> upload by mms failed. retCode: ${(it as? MMSUploader.MMSUploadServerException)?.retCode}"
            }
            return null
        }
        return fileUrl.getOrNull()
    }

    suspend fun uploadSLCPhotoForMIT(
        path: String,
        progressListener: ((percentage: Int) -> Unit)? = null
    ): String? {
        val bizId = 4518
        val uploader = createUploader(bizId)
        val fileUrl = with(MMSUploader) { uploader.suspendUpload(bizId, path, progressListener) }

        fileUrl.exceptionOrNull()?.also {
            LogManager.logInfo("MMSUploadServiceHelper") {
                "uploadSLCPhotoForMIT() >>> upload by mms failed. retCode: ${(it as? MMSUploader.MMSUploadServerException)?.retCode}"
            }
            return null
        }
        return fileUrl.getOrNull()
    }

    suspend fun uploadSLCPhotoForVN(
        path: String,
    ): String? {
        val bizId = 4516
        val uploader = createUploader(bizId)
        // Passing null means no progress is reported for this upload.
        val fileUrl = with(MMSUploader) { uploader.suspendUpload(bizId, path, null) }

        fileUrl.exceptionOrNull()?.also {
            LogManager.logInfo("MMSUploadServiceHelper") {
                "uploadSLCPhotoForVN() >>> upload by mms failed. retCode: ${(it as? MMSUploader.MMSUploadServerException)?.retCode}"
            }
            return null
        }
        return fileUrl.getOrNull()
    }

    suspend fun uploadVNChatPhoto(
        path: String,
    ): String? {
        val bizId = 4524
        val uploader = createUploader(bizId)
        // Same path as the other uploads: a fresh uploader for bizId 4524, with no progress
        // listener.
        val fileUrl = with(MMSUploader) { uploader.suspendUpload(bizId, path, null) }

        // Any failure is logged and yields null, so callers cannot tell a server error from other
        // exceptions.
        fileUrl.exceptionOrNull()?.also {
            LogManager.logInfo("MMSUploadServiceHelper") {
                "uploadVNChatPhoto() >>> upload by mms failed. retCode: ${(it as? MMSUploader.MMSUploadServerException)?.retCode}"
            }
            return null
        }
        return fileUrl.getOrNull()
    }
}
