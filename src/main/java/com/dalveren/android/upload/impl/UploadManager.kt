/*
 * Checks an upload request, turns it into an UploadJob and keeps a list of running jobs, so a
 * second request for the same file content joins the running job instead of starting another. init
 * must run first: it stores the config and application context, and until then every upload is
 * answered at once with the not-initialized code. upload resolves the path, checks the server
 * address, hashes the file with MD5, copies it to a temp file named by that hash and then starts
 * the job. Each failure goes back through the result callback as an UploadRecord carrying one of
 * the error codes below. A finish observer deletes the temp file and drops the job from the list.
 */
package com.dalveren.android.upload.impl

import android.annotation.SuppressLint
import android.content.Context
import android.net.Uri
import com.dalveren.android.base.common.checker.FileChecker
import com.dalveren.android.base.common.safelyCopyTo
import com.dalveren.android.base.common.deleteFile
import com.dalveren.android.foody.kit.common.lazyFactory
import com.dalveren.gfs.uploader.GFSHttpUploader
import app.logging2.LogManager
import scheduler.UploadScheduler
import app.upload3.ProgressListener
import app.upload3.ResultObserver
import app.upload3.UploadConfig
import app.upload3.UploadRecord
import java.io.File

@SuppressLint("StaticFieldLeak")
internal object UploadManager {
    private const val TAG = "upload.UploadManager"
    private const val SCHEME_FILE = "file"

    /**
     * Error codes sent back in UploadRecord.code; each early return in upload uses exactly one of
     * them.
     */
    private const val CODE_ERROR_NOT_INITIALIZED = 10000
    private const val CODE_ERROR_FILE_PATH_IS_BLANK = 10001
    private const val CODE_ERROR_HOST_IS_NULL = 10002
    private const val CODE_ERROR_GEN_FILE_ID = 10003
    private const val CODE_ERROR_COPY_FILE = 10004

    lateinit var mContext: Context
    /**
     * Holds the builder defaults until init replaces it; upload reads the server address and user
     * info provider from it.
     */
    var config = UploadConfig.Builder().build()
        private set
    private var initialized = false

    /**
     * Jobs that were started and have not finished; guarded by the UploadManager lock, which is
     * taken by the synchronized upload and by each job's finish observer.
     */
    private val uploadJobs = mutableListOf<UploadJob>()

    val scheduler by lazyFactory { UploadScheduler(config.maxConnection) }

    val httpUploader by lazyFactory {
        val userId3 = config.userId
        val provider = config.retrofitProvider
        // The uploader is built only when a non-blank userId and a retrofit provider are both
        // configured; otherwise the value is null.
        if (!userId3.isNullOrBlank() && provider != null) {
            GFSHttpUploader(
                retrofitProvider = provider,
                uploadBaseUrl = userId3,
                uploadWriteTimeoutMs = config.timeout
            )
        } else {
            null
        }
    }

    /**
     * Only the application context is kept, so this static field does not hold an activity;
     * setting the initialized flag is what lets upload proceed.
     */
    fun init(config: UploadConfig, context: Context) {
        this.config = config
        this.mContext = context.applicationContext
        initialized = true
    }

    @Synchronized
    fun upload(
        path: String,
        resultCallback: ResultObserver,
        progressCallback: ProgressListener?
    ) {
        LogManager.logWarning(TAG) { "[upload] begin $path" }

        val uri = Uri.parse(path)
        val absolutePath = if (uri.isFileUri()) {
            uri.path ?: ""
        } else {
            path
        }

        // Checked after the path is resolved, so the error record can still carry the resolved
        // path.
        if (!initialized) {
            LogManager.logInfo(TAG) { "[upload] please init before uploading." }
            resultCallback.onResult(
                UploadRecord(
                    code = CODE_ERROR_NOT_INITIALIZED,
                    path = absolutePath
                )
            )
            return
        }

        if (absolutePath.isBlank()) {
            LogManager.logInfo(TAG) { "[upload] failed because file path is blank." }
            resultCallback.onResult(
                UploadRecord(
                    code = CODE_ERROR_FILE_PATH_IS_BLANK,
                    path = absolutePath
                )
            )
            return
        }

        // The server address has the form "host:port".
        val serverAddress = config.serverAddress
        // For example, "h:8080" gives host "h" and port 8080; "h" alone or "h:abc" leaves port
        // null and an empty address leaves host blank, so both cases return
        // CODE_ERROR_HOST_IS_NULL.
        val serverAddressParts = serverAddress.split(Regex(":")).toTypedArray()
        val host = serverAddressParts.getOrNull(0)
        val portString = serverAddressParts.getOrNull(1)
        val port = portString?.toIntOrNull()

        if (host.isNullOrBlank() || port == null) {
            LogManager.logInfo(TAG) { "[upload] failed because server address is null. host = $host, port = $port" }
            resultCallback.onResult(
                UploadRecord(
                    code = CODE_ERROR_HOST_IS_NULL,
                    path = absolutePath
                )
            )
            return
        }

        // The MD5 serves as both the job's file id and the temp file name, so identical content
        // maps to the same temp file; a null or blank hash stops the upload.
        val fileMD5 = FileChecker.calculateFileMD5(File(absolutePath), FileChecker.IOType.RAF)
        if (fileMD5.isNullOrBlank()) {
            LogManager.logInfo(TAG) { "[upload] failed because generate file id failed." }
            resultCallback.onResult(
                UploadRecord(
                    code = CODE_ERROR_GEN_FILE_ID,
                    path = absolutePath
                )
            )
            return
        }

        val tmpFile = UploadPathManager.getFile(fileMD5)
        val tmpFilePath = tmpFile.absolutePath
        val job = UploadJob(
            host = host,
            port = port,
            fileId = fileMD5,
            filePath = absolutePath,
            tmpFilePath = tmpFilePath,
            userId3 = config.userInfoProvider?.getUserId().orEmpty()
        ).apply {
            addResultCallback(resultCallback)
            addProgressCallback(progressCallback)
        }

        // Matching relies on UploadJob equality; when a match is found, only the callbacks are
        // attached, and there is no second copy or start.
        val lastJob = uploadJobs.firstOrNull {
            it == job
        }
        if (lastJob == null) {
            LogManager.logWarning(TAG) { "[upload][id=$fileMD5] start, path=$absolutePath, tmpFilePath=$tmpFilePath" }
            // The source is copied before the job starts because the job is given the temp file
            // path; if the copy fails, no job is created or recorded.
            val copyResult = File(absolutePath).safelyCopyTo(tmpFile, true)
            if (!copyResult) {
                LogManager.logInfo(TAG) { "[upload][id=$fileMD5] failed because copy file failed." }
                resultCallback.onResult(
                    UploadRecord(
                        code = CODE_ERROR_COPY_FILE,
                        path = absolutePath
                    )
                )
                return
            }
            // Added before start so that it is registered before any result arrives; removing the
            // job lets a later request for the same content start a fresh job.
            val finishObserver = object : ResultObserver {
                @Synchronized
                override fun onResult(result: UploadRecord) {
                    LogManager.logWarning(TAG) { "[upload][id=${result.fileMD5}] finish. path = ${result.path}, url = ${result.url}, code = ${result.code}" }
                    File(job.tmpFilePath).deleteFile()
                    // Removal takes the manager lock, so a result arriving on another thread waits
                    // until upload has finished adding the job.
                    synchronized(this@UploadManager) { uploadJobs.remove(job) }
                }
            }
            job.addResultCallback(finishObserver)
            job.start()
            uploadJobs.add(job)
        } else {
            lastJob.addResultCallback(resultCallback)
            lastJob.addProgressCallback(progressCallback)
            LogManager.logWarning(TAG) { "[upload][id=$fileMD5] same upload job. just add callback to it" }
        }
    }

    /**
     * Only the scheme is compared, so content URIs and other schemes fall through and the raw
     * string is used as a path.
     */
    fun Uri.isFileUri() = scheme == SCHEME_FILE
}
