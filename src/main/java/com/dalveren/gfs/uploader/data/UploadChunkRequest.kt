/*
 * Performs the second upload step. It sends the whole file as one multipart part with chunk ID 0
 * under the requestID from the obtain step, and returns the server's UploadTaskResponse. The write
 * timeout goes to the call as a WRITE_TIMEOUT header next to the multipart content type. Codes
 * 1006, 1007 and 1008 mark a failed status, an empty body and a response without a file name.
 */
package com.dalveren.gfs.uploader.data

import app.upload2.CommonErrorResponse
import app.upload2.UploadApi
import app.upload2.UploadTaskResponse
import com.dalveren.android.base.common.gson.Gsons
import com.dalveren.android.base.common.gson.safelyFromJsonType
import com.dalveren.gfs.uploader.error.GFSUploadException
import app.logging2.logInfo
import app.logging2.logWarning
import progress.ProgressRequestBody
import progress.UploadProgressListener
import java.io.File
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.asRequestBody

internal class UploadChunkRequest(
    private val uploadWriteTimeoutMs: Int
) {
    companion object {
        /**
         * This is the multipart boundary, used both by MultipartBody.Builder and in the
         * Content-type header, so the two stay in agreement only while both read this one
         * constant.
         */
        private const val DIVIDER = "UploadChunkRequest"
    }

    fun run(
        requestService: UploadApi,
        file: File,
        requestID: String,
        progress: UploadProgressListener?
    ): UploadTaskResponse {
        val uploadBody = buildRequestBody(file, requestID, progress)
        val headers = hashMapOf(
            "Content-type" to "multipart/form-data; boundary=$DIVIDER",
            "WRITE_TIMEOUT" to uploadWriteTimeoutMs.toString()
        )
        val uploadChunkCall = requestService.uploadChunk(headers, uploadBody)
        val uploadChunkResponse = uploadChunkCall.execute()
        if (!uploadChunkResponse.isSuccessful) {
            // The error body is read once and shared by the log line and the CommonErrorResponse
            // parse.
            val errorBody = uploadChunkResponse.errorBody()?.string()
            logInfo("GFSUploader") { "[upload] " + file.name + " fail, errorBody=" + errorBody + "." }
            throw GFSUploadException(
                1006,
                "upload file request fail",
                file,
                requestID,
                if (errorBody == null) null else Gsons.default.safelyFromJsonType<CommonErrorResponse>(
                    errorBody,
                    UploadChunkErrorTypeToken().type
                )
            )
        }
        val response = uploadChunkResponse.body()
        logWarning("GFSUploader") { "[upload] file[$file] success." }
        if (response == null) {
            throw GFSUploadException(
                1007,
                "upload file response empty",
                file,
                requestID
            )
        }
        // An HTTP success is still rejected when fileName is null or empty, raising 1008 with the
        // requestID attached.
        if (response.fileName.isNullOrEmpty()) {
            throw GFSUploadException(
                1008,
                "upload file response return empty name",
                file,
                requestID
            )
        }
        return response
    }

    private fun buildRequestBody(
        file: File,
        requestID: String,
        progress: UploadProgressListener?
    ): RequestBody {
        var filePart =
            file.asRequestBody("multipart/form-data".toMediaTypeOrNull())
        // Without a listener the plain file body is sent; with one, ProgressRequestBody wraps it
        // so the listener is handed to the request body.
        if (progress != null) {
            filePart = ProgressRequestBody(filePart, progress)
        }
        return MultipartBody.Builder(DIVIDER)
            .addFormDataPart("requestID", requestID)
            .addFormDataPart(
                "chunkID",
                "0"
            ) // upload single chunk file, so the chunk id is 0
            .addFormDataPart("file", file.name, filePart)
            .build()
    }
}
