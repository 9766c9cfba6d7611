/*
 * Declares an upload service contract, marked with SpearService, that takes a configuration and
 * Android context in init, then offers three ways to upload a file by path. One suspends and
 * returns the UploadRecord; two report through callbacks.
 */
package com.dalveren.android.upload.service

import android.content.Context
import com.dalveren.android.spear.SpearService
import app.upload3.ProgressListener
import app.upload3.ResultObserver
import app.upload3.UploadCallbacks
import app.upload3.UploadConfig
import app.upload3.UploadRecord

@SpearService
interface IUploadService {
    fun init(
        config: UploadConfig,
        context: Context
    )

    /**
     * 异步的
     */
    suspend fun upload(path: String): UploadRecord

    /**
     * 异步的
     */
    fun upload(path: String, callback: UploadCallbacks)

    /**
     * 异步的
     */
    fun upload(
        path: String,
        resultCallback: ResultObserver,
        progressCallback: ProgressListener? = null
    )
}
