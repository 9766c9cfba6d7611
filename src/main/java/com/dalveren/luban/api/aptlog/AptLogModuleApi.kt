/*
 * Declares the contract for fetching, handling, uploading and retrying log tasks. Handling takes a
 * LogTaskSource and a sample rate, and uploads report back through a LogUploadCallback.
 */
package com.dalveren.luban.api.aptlog

import luban.logtask.LogTask
import luban.logtask.LogTaskHandler
import luban.logtask.LogUploadCallback
import java.io.File

interface AptLogModuleApi {


    fun fetchLogTaskWithMap(
        pushMap: Map<String, String>?, handler: LogTaskHandler
    )

    fun handleLogTask(source: LogTaskSource, sampleRate: Int, extraMap: Map<String, String>?)

    fun uploadLogsWithFilePath(
        files: List<File>, task: LogTask, callback: LogUploadCallback
    )


    fun retryFailedLogTask()
}
