package com.dalveren.android.upload.impl

import app.logging2.LogManager
import app.upload.UploadParams
import app.upload3.ProgressListener
import app.upload3.ResultObserver
import app.upload3.UploadRecord
import com.dalveren.android.upload.service.UploadStrategy
import com.dalveren.gfs.uploader.error.GFSUploadException
import java.io.File
import java.util.concurrent.CopyOnWriteArrayList

/**
 * One file's upload, run on [UploadManager.scheduler]. Two jobs are the same job when they upload
 * the same file (same id, path and server), so callers of a running job join it. The strategy
 * names the transport tried first and the retry: the file server's TCP link (host:port) and GFS
 * over HTTP. This build has no TCP file client, so the TCP leg fails with
 * [CODE_ERROR_TCP_UNAVAILABLE] and the HTTP leg decides.
 */
internal data class UploadJob(
    val host: String,
    val port: Int,
    val fileId: String,
    val filePath: String,
    val tmpFilePath: String,
    val userId3: String
) : Runnable {

    private val resultCallbacks = CopyOnWriteArrayList<ResultObserver>()
    private val progressCallbacks = CopyOnWriteArrayList<ProgressListener>()

    fun addResultCallback(callback: ResultObserver) {
        resultCallbacks.add(callback)
    }

    fun addProgressCallback(callback: ProgressListener?) {
        if (callback != null) progressCallbacks.add(callback)
    }

    fun start() {
        UploadManager.scheduler.schedule(this)
    }

    override fun run() {
        val record = when (UploadManager.config.strategy) {
            UploadStrategy.HTTP_THEN_TCP_RETRY -> uploadByHttp().let { http -> if (http.code == 0) http else uploadByTcp().takeIf { it.code == 0 } ?: http }
            UploadStrategy.TCP_THEN_HTTP_RETRY -> uploadByTcp().takeIf { it.code == 0 } ?: uploadByHttp()
        }
        resultCallbacks.forEach { it.onResult(record) }
    }

    private fun networkEnable(): Boolean = UploadManager.config.networkValidator?.invoke() ?: true

    private fun uploadByTcp(): UploadRecord {
        LogManager.logInfo(TAG) { "[upload][id=$fileId] no tcp file client for $host:$port" }
        return UploadRecord(CODE_ERROR_TCP_UNAVAILABLE, filePath, fileId, networkEnable = networkEnable())
    }

    private fun uploadByHttp(): UploadRecord {
        val uploader = UploadManager.httpUploader
            ?: return UploadRecord(CODE_ERROR_HTTP_UNAVAILABLE, filePath, fileId, networkEnable = networkEnable())
        return try {
            val response = uploader.upload(
                UploadParams(
                    file = File(tmpFilePath),
                    fileMD5 = fileId,
                    userID = userId3.toIntOrNull(),
                    progressListener = { written, total ->
                        progressCallbacks.forEach { it.onProgress(total.toInt(), written.toInt()) }
                    }
                )
            )
            // A file the server already has answers with no name: it is known by its id.
            val fileName = response.fileName?.takeIf { it.isNotEmpty() } ?: fileId
            UploadRecord(0, filePath, fileId, UploadPathManager.resolvePath(fileName), fileName, networkEnable())
        } catch (e: GFSUploadException) {
            LogManager.logInfo(TAG) { "[upload][id=$fileId] http failed: ${e.message}" }
            UploadRecord(e.code, filePath, fileId, networkEnable = networkEnable()).apply { exception = e }
        }
    }

    companion object {
        private const val TAG = "upload.UploadJob"
        const val CODE_ERROR_TCP_UNAVAILABLE = 10005
        const val CODE_ERROR_HTTP_UNAVAILABLE = 10006
    }
}
