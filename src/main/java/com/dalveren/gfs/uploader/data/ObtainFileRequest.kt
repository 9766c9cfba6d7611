/*
 * Performs the first upload step. It posts a URL-encoded form that describes the file as one
 * chunk, with its MD5, size and source fields, and returns the parsed ObtainFileResponse. A failed
 * HTTP status raises code 1003, with the error body parsed as CommonErrorResponse when there is
 * one. A successful call with no body raises 1004.
 */
package com.dalveren.gfs.uploader.data

import app.upload2.CommonErrorResponse
import app.upload2.ObtainFileResponse
import app.upload2.UploadApi
import com.dalveren.android.base.common.checker.FileChecker
import com.dalveren.android.base.common.gson.Gsons
import com.dalveren.android.base.common.gson.safelyFromJsonType
import com.dalveren.gfs.uploader.error.GFSUploadException
import app.logging2.logInfo
import app.logging2.logWarning
import okhttp3.FormBody
import okhttp3.RequestBody
import app.upload.UploadParams

internal class ObtainFileRequest {

    private fun buildBody(info: UploadParams): RequestBody {
        val fileMD5 = info.fileMD5
        // A non-blank MD5 from the caller skips hashing the file. If FileChecker returns null, the
        // plain RuntimeException reaches GFSHttpUploader and becomes code 1000.
        val md5 = if (!fileMD5.isNullOrBlank()) fileMD5
        else FileChecker.calculateFileMD5(info.file) ?: throw RuntimeException("can't obtain md5")
        val fileSize: Long = info.file.length()
        return FormBody.Builder().run {
            // A null userID is sent as the string 0, while a null token is left out of the form
            // entirely.
            addInteger("sender", info.userID)
            addIfNotNull("token", info.token)
            // upload single chunk file, so the chunk size is the original file size
            addInt("chunknum", 1)
            // With a single chunk, chunksize equals filesize; for a 1,500-byte file both fields
            // carry 1500.
            addLong("chunksize", fileSize)
            add("md5", md5)
            addLong("filesize", fileSize)
            addInt("from", info.uploadFrom)
            addInt("type", info.uploadType)
            addInt("app", info.app)
            addInt("os", 1)
            build()
        }
    }

    /**
     * These helpers turn typed values into form strings and return the builder that
     * FormBody.Builder.add hands back, so they chain inside buildBody.
     */
    private fun FormBody.Builder.addIfNotNull(key: String, value: String?): FormBody.Builder {
        return if (value != null) add(key, value) else this
    }

    private fun FormBody.Builder.addInt(key: String, value: Int): FormBody.Builder {
        return add(key, value.toString())
    }

    private fun FormBody.Builder.addLong(key: String, value: Long): FormBody.Builder {
        return add(key, value.toString())
    }

    private fun FormBody.Builder.addInteger(key: String, value: Int?): FormBody.Builder {
        return add(key, value?.toString() ?: "0")
    }

    fun run(requestService: UploadApi, info: UploadParams): ObtainFileResponse {
        val headers = hashMapOf("Content-type" to "application/x-www-form-urlencoded")
        val obtainFileCall = requestService.obtainFile(headers, buildBody(info))
        val obtainFileResponse = obtainFileCall.execute()
        if (!obtainFileResponse.isSuccessful) {
            // The error body is read to a string once and reused by both the log line and the
            // parse; a missing body leaves errorResponse null.
            val errorBody =
                obtainFileResponse.errorBody()?.string()
            logInfo("GFSUploader") { "[obtain] " + info.file.name + " fail, errorBody=" + errorBody + "." }
            throw GFSUploadException(
                1003,
                "obtain file request fail",
                file = info.file,
                requestID = null,
                errorResponse = if (errorBody == null) null else Gsons.default.safelyFromJsonType<CommonErrorResponse>(
                    errorBody,
                    ObtainFileErrorTypeToken().type
                )
            )
        }
        val response = obtainFileResponse.body()
        logWarning("GFSUploader") { "[obtain] " + info.file.name + " success." }
        if (response == null) {
            throw GFSUploadException(
                1004,
                "obtain file response empty",
                file = info.file
            )
        }
        return response
    }
}
