/*
 * Uploads one file over HTTP in two calls. ObtainFileRequest registers the file and may report
 * that it already exists. Otherwise UploadChunkRequest sends the whole file under the returned
 * requestId. The Retrofit client comes from uploadBaseUrl when upload first reads it. Every
 * failure leaves upload as a GFSUploadException with a numeric code.
 */
package com.dalveren.gfs.uploader

import app.upload2.UploadApi
import app.upload2.UploadTaskResponse
import com.dalveren.android.foody.kit.common.LazyFactory
import com.dalveren.gfs.uploader.data.ObtainFileRequest
import com.dalveren.gfs.uploader.data.UploadChunkRequest
import com.dalveren.gfs.uploader.error.GFSUploadException
import core.RetrofitProvider
import app.logging2.logWarning
import app.upload.UploadParams
import retrofit2.Retrofit
import java.io.File

internal class GFSHttpUploader(
    private val retrofitProvider: RetrofitProvider,
    private val uploadBaseUrl: String,
    private val maxFileSize: Long = 2L * 1024 * 1024, // 2M
    private val uploadWriteTimeoutMs: Int = 30000
) {

    /**
     * Evaluated through value inside upload's try block. A blank uploadBaseUrl raises code 1001,
     * and a null client from the provider raises 1002. Both keep their codes because upload
     * rethrows GFSUploadException unchanged.
     */
    private val retrofitClientLazy = LazyFactory.create {
        if (uploadBaseUrl.isBlank()) throw GFSUploadException(
            1001,
            "empty base url"
        )
        retrofitProvider.getRetrofitClient(uploadBaseUrl)
            ?: throw GFSUploadException(
                1002,
                "empty retrofit client"
            )
    }

    private val retrofitClient: Retrofit
        get() = retrofitClientLazy.value

    @Throws(GFSUploadException::class)
    fun upload(info: UploadParams): UploadTaskResponse {
        var requestID: String? = null
        try {
            val requestService = retrofitClient.create(UploadApi::class.java)
            checkFileSize(info.file) // verify file before upload
            val obtainResponse = ObtainFileRequest().run(requestService, info)
            // fileExist is nullable, so only an explicit true skips the chunk upload; the obtain
            // response itself is then returned as the result.
            if (obtainResponse.fileExist == true) {
                logWarning("GFSUploader") { "[upload] " + info.file.name + " already exists." }
                return obtainResponse
            }
            requestID = obtainResponse.requestId
            if (requestID.isNullOrBlank()) throw GFSUploadException(
                1005,
                "obtain file response return empty id",
                info.file
            )
            return UploadChunkRequest(uploadWriteTimeoutMs)
                .run(requestService, info.file, requestID, info.progressListener)
        } catch (e: GFSUploadException) {
            throw e
        } catch (e: Throwable) {
            throw GFSUploadException(
                1000,
                "other exception",
                requestID = requestID,
                e = e
            )
        }
    }

    private fun checkFileSize(file: File) {
        // The check is strictly greater than. With the default limit of 2 * 1024 * 1024 =
        // 2,097,152 bytes, a file of exactly that size passes, and one byte more raises code 1009.
        if (file.length() > maxFileSize) {
            throw GFSUploadException(
                1009,
                "upload file too large",
                file
            )
        }
    }
}
