/*
 * WorkManager worker that decodes a DownloadConfig2 from its input data and asks the download
 * service to build a task for it. It does this only when the worker carries the
 * "WorkerBuilder.DownloadTag" tag. The task's current status decides the Result: pending or
 * running asks for a retry, unknown or completed cancels the work request, and idle attaches
 * downloadListener and starts the download. The listener later cancels the work request when the
 * download completes, or when it fails with any code other than 20001. onStopped cancels the task
 * held in currentTask.
 */
package com.dalveren.android.download.impl.wm

import android.content.Context
import android.os.Process
import androidx.work.Data
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.dalveren.android.download.service.IDownloadService
import com.dalveren.android.download.service.data.DownloadStatus
import config.DownloadConfig2
import app.download2.Downloader
import listener.SimpleDownloadListener
import app.logging2.LogManager
import app.services.SpearServiceLoader

class DownloadWorker(appContext: Context, workParams: WorkerParameters) :
    Worker(appContext, workParams) {

    /**
     * Set only after a task is started from IDLE; while it is null, cancelTask does nothing.
     */
    private var currentTask: Downloader? = null

    private val downloadListener = object : SimpleDownloadListener() {
        override fun taskStart(task: Downloader) {
            LogManager.logDebug(TAG) { "SimpleDownloadListener.taskStart() >>> ${task.describeTask()}" }
        }

        override fun infoReady(
            task: Downloader, blockCount: Int, currentOffset: Long,
            totalLength: Long
        ) {
            LogManager.logDebug(TAG) { "SimpleDownloadListener.infoReady() >>> blockCount[$blockCount] currentOffset[$currentOffset] totalLength[$totalLength] ${task.describeTask()}" }
        }

        override fun taskCompleted(task: Downloader, averageSpeed: String) {
            LogManager.logWarning(TAG) { "SimpleDownloadListener.taskEnd() >>> result[completed] raverageSpeed[$averageSpeed]" }
            // Ends this worker's own work request, found by its id, once the download has
            // finished.
            WorkerBuilder.cancelWorkRequest(applicationContext, id)
        }

        override fun taskError(
            task: Downloader, errCode: Int,
            errMsg: String, averageSpeed: String
        ) {
            LogManager.logWarning(TAG) { "SimpleDownloadListener.taskEnd() >>> errCode[$errCode] errMsg[$errMsg] averageSpeed[$averageSpeed]" }
            // every error except 20001 ends the work request
            if (errCode != 20001) {
                WorkerBuilder.cancelWorkRequest(applicationContext, id)
            }
        }

        override fun onProgress(
            task: Downloader, currentOffset: Long, totalLength: Long,
            speed: String
        ) {
        }
    }

    private fun handleDownloadTask(taskConfig: DownloadConfig2): Result {
        // Without the service no task can be built, so the work fails outright instead of
        // retrying.
        val service = SpearServiceLoader.getService(IDownloadService::class.java) ?: run {
            LogManager.logInfo(TAG) { "handleDownloadTask() >>> fail to connect download service" }
            return Result.failure()
        }
        val task = service.build(taskConfig)
        when (val status = task.status) {
            DownloadStatus.PENDING,
            DownloadStatus.RUNNING -> {
                LogManager.logWarning(TAG) { "handleDownloadTask() >>> status[$status] check later" }
                // A retry makes WorkManager run doWork again later, which rebuilds the task and
                // checks its status anew.
                return Result.retry()
            }
            DownloadStatus.UNKNOWN,
            DownloadStatus.COMPLETED -> {
                LogManager.logWarning(TAG) { "handleDownloadTask() >>> status[$status] terminate current work request" }
                // Nothing is left to download, so the request is cancelled while this run still
                // reports success.
                WorkerBuilder.cancelWorkRequest(applicationContext, id)
                return Result.success()
            }
            DownloadStatus.IDLE -> {
                LogManager.logWarning(TAG) { "handleDownloadTask() >>> status[$status] enqueue task $id" }
                task.addListener(downloadListener)
                task.start()
                // Kept so onStopped can cancel the download this run started.
                currentTask = task
                // Success is returned right after start without waiting; the download's outcome
                // arrives only through downloadListener.
                return Result.success()
            }
            else -> {
                LogManager.logVerbose(TAG) { "handleDownloadTask() >>> unknown download status[$status]" }
                return Result.failure()
            }
        }
    }

    override fun doWork(): Result {
        // takeIf yields null, and the work fails, whenever tags lacks "WorkerBuilder.DownloadTag".
        // For example, tags {"other"} gives null here, and an empty set fails the same way.
        tags.isNotEmpty().takeIf {
            tags.contains("WorkerBuilder.DownloadTag")
        } ?: return Result.failure()

        LogManager.logWarning(TAG) { "doWork() >>> uuid[$id] process[${Process.myPid()}] thread[${Thread.currentThread().id}]" }

        return processData(inputData)
    }

    private fun processData(data: Data): Result {
        // buildData returns Data.EMPTY when marshalling fails, so such input fails here without a
        // parse attempt.
        if (data == Data.EMPTY) {
            LogManager.logWarning(TAG) { "processData() >>> empty Data" }
            return Result.failure()
        }
        val taskConfig = DataHelper.parseData(data)
        if (taskConfig == null) {
            LogManager.logWarning(TAG) { "processData() >>> fail to parse DownloadConfig2" }
            return Result.failure()
        }
        return handleDownloadTask(taskConfig)
    }

    override fun onStopped() {
        super.onStopped()
        LogManager.logWarning(TAG) { "onStopped() >>> uuid[$id] process[${Process.myPid()}] thread[${Thread.currentThread().id}]" }
        cancelTask()
    }

    private fun cancelTask() {
        currentTask?.cancel()
    }

    private fun Downloader?.describeTask(): String {
        // Both a missing Downloader and one without task info log as "null", so describing a task
        // never throws on null.
        if (this == null) return "null"
        val info = this.task ?: return "null"
        return "target:${info.file}\nstatus:${info.status}\ntotal.length:${info.totalBytes}\ntotal.offset:${info.downloadedBytes}\n"
    }

    companion object {
        private const val TAG = "DownloadWorker"
    }
}
