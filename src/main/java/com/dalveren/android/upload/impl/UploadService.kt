/*
 * Implements the upload service interface by forwarding every call to UploadManager, and adds a
 * suspending form that waits for the result record.
 */
package com.dalveren.android.upload.impl

import android.content.Context
import com.dalveren.android.spear.SpearImpl
import com.dalveren.android.upload.service.IUploadService
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import app.upload3.ProgressListener
import app.upload3.ResultObserver
import app.upload3.UploadCallbacks
import app.upload3.UploadConfig
import app.upload3.UploadRecord

@SpearImpl
class UploadService : IUploadService {
    /**
     * The coroutine resumes with the record passed to onResult, so error codes come back as a
     * normal return value.
     */
    override suspend fun upload(path: String): UploadRecord = suspendCoroutine {
        upload(path, object : ResultObserver {
            override fun onResult(result: UploadRecord) {
                it.resume(result)
            }
        })
    }

    override fun upload(path: String, callback: UploadCallbacks) {
        // The same object is passed as both the result observer and the progress listener.
        upload(path, callback, callback)
    }

    override fun upload(path: String, resultCallback: ResultObserver, progressCallback: ProgressListener?) {
        UploadManager.upload(path, resultCallback, progressCallback)
    }

    /**
     * Must be called before any upload; until then, uploads return the not-initialized code.
     */
    override fun init(config: UploadConfig, context: Context) {
        UploadManager.init(config, context)
    }
}
