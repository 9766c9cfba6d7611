/*
 * Uploads a file as a multipart form through Retrofit and suspends until the enqueued call ends,
 * turning each outcome into ApiResult.Success or ApiResult.Error. Files over 2 MiB are rejected
 * before any request is built. The file part is wrapped in CountingRequestBody to report progress.
 * The acl and encrypt fields are added only when they are non-null. The write timeout travels as a
 * request header. Every failure goes through uploadFailed.
 */
package com.dalveren.android.uploads3

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Retrofit as RetrofitClient
import retrofit2.Response
import retrofit2.Retrofit
import java.io.File
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import app.logging2.LogManager
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody
import app.upload4.ApiResult
import app.upload4.ProgressListener
import app.upload4.UploadApi
import app.upload4.UploadS3Response

class UploadS3Service(
    private val retrofit: Retrofit,
    private val writeTimeout: Long
) {
    companion object {
        private const val TAG = "UploadS3Service"
    }

    suspend fun uploadFile(
        scene: String,
        file: File,
        acl: ACLType? = null,
        encrypt: Boolean? = null,
        progressListener: ProgressListener? = null
    ): ApiResult<UploadS3Response> {
        // suspendCoroutine turns the callback into a suspending call. Each path resumes exactly
        // once: the size check returns early, onFailure resumes once, and each branch of
        // onResponse resumes once. A second resume would throw.
        return suspendCoroutine { cont ->
            if (isTooLarge(file)) {
                val msg = "file is larger than 2MB."
                uploadFailed(msg, cont)
                return@suspendCoroutine
            }
            val fileBody = RequestBody.create("multipart/form-data".toMediaTypeOrNull(), file)
            val requestBody = CountingRequestBody(fileBody, progressListener)
            val builder = MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("scene", scene)
                .addFormDataPart("file", file.name, requestBody)
            acl?.let {
                // The ACL is sent as its integer, so PUBLIC_READ becomes "1".
                builder.addFormDataPart("acl", acl.value.toString())
            }
            encrypt?.let {
                // Boolean.toString sends the literal "true" or "false".
                builder.addFormDataPart("encrypt", encrypt.toString())
            }
            val uploadReq = builder.build()
            val api = retrofit.create(UploadApi::class.java)
            // write timeout header
            val writeTimeoutHeader = hashMapOf(
                "WRITE_TIMEOUT" to writeTimeout.toString()
            )
            val call = api.upload(writeTimeoutHeader, uploadReq)
            call.enqueue(object : Callback<UploadS3Response> {
                override fun onFailure(call: Call<UploadS3Response>, t: Throwable) {
                    val msg = "onFailure() >>> $t"
                    uploadFailed(msg, cont)
                }

                override fun onResponse(call: Call<UploadS3Response>, response: Response<UploadS3Response>) {
                    val body = response.body()
                    // This check runs before the status check, so when both apply, the null-body
                    // message is the one reported.
                    if (body == null) {
                        val msg = "response body is null."
                        uploadFailed(msg, cont)
                        return
                    }
                    if (!response.isSuccessful) {
                        val msg = "response is not successful, code = ${response.code()}"
                        uploadFailed(msg, cont)
                        return
                    }
                    LogManager.logWarning("UploadS3Service") {
                        "upload success, body = $body"
                    }
                    cont.resume(ApiResult.Success(body))
                }
            })
        }
    }

    /**
     * Resumes with the message wrapped in UploadS3Exception, then logs the same text.
     */
    private fun uploadFailed(info: String, continuation: Continuation<ApiResult<UploadS3Response>>) {
        continuation.resume(ApiResult.Error(UploadS3Exception(info)))
        LogManager.logInfo(TAG) { info }
    }

    private fun isTooLarge(file: File): Boolean {
        // File.length() returns 0 for a missing file, so such a file passes this check.
        return file.length() > 2 * 1024 * 1024
    }
}
