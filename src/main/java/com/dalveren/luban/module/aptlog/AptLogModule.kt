package com.dalveren.luban.module.aptlog

import apm.config.ApmSwitches
import app.dispatch2.SafeGlobalScope
import app.json2.JsonHelper2
import app.receiver.PatronusEndpoints
import com.dalveren.android.log.impl.utils.DateUtils
import com.dalveren.android.log.service.data.LogCollectMsg
import com.dalveren.luban.api.aptlog.AptLogModuleApi
import com.dalveren.luban.api.aptlog.LogTaskSource
import com.dalveren.luban.api.aptlog.LogTaskStatus
import com.dalveren.luban.base.filecache.extension.mkdirsSafely
import com.dalveren.luban.base.filecache.service.FileCacheService
import com.dalveren.luban.base.filecache.strategy.CleanStrategies
import com.dalveren.luban.base.logger.LLog
import com.dalveren.luban.common.reporter.DeliveryStatus
import com.dalveren.luban.common.utils.app.AppUtils
import com.dianping.logan.SendLogRunnable
import java.io.File
import kotlinx.coroutines.launch
import logging.LoganLogger
import luban.logtask.LogTask
import luban.logtask.LogTaskHandler
import luban.logtask.LogUploadCallback
import sampling.TaskSampler

/**
 * The apt log module: uploads the app's log for log tasks. A task is the server's (fetched when the app polls, a
 * push names it or the user presses for it) or the SDK's own, made when a crash, ANR or critical non-fatal report
 * has reached the server (its event uuid in the task's body). The log of the task's days (the body's start_date and
 * end_date, today without them) comes from the app's log writer; each day's file is uploaded with the task. An
 * upload that does not reach the server is kept and tried again by retryFailedLogTask at the SDK's next start.
 */
class AptLogModule : AptLogModuleApi {

    override fun fetchLogTaskWithMap(pushMap: Map<String, String>?, handler: LogTaskHandler) {
        SafeGlobalScope.launch {
            val tasks = fetchTasks(LogTaskSource.PUSH, pushMap)
            LLog.info(TAG, "fetched ${tasks.size} log tasks for push $pushMap")
            if (tasks.isNotEmpty()) {
                handler.handle(tasks)
            }
        }
    }

    override fun handleLogTask(source: LogTaskSource, sampleRate: Int, extraMap: Map<String, String>?) {
        // crash and ANR triggers have a switch of their own; polling, push and manual ones the log task switch
        val on = if (source.isApmSource()) ApmSwitches.isUploadLogEnabled else ApmSwitches.aptLogUpload
        if (!on) {
            LLog.info(TAG, "log task of $source is off")
            return
        }
        if (!TaskSampler.sampleByPercent(sampleRate)) {
            LLog.info(TAG, "log task of $source not sampled (rate $sampleRate)")
            return
        }
        SafeGlobalScope.launch {
            val tasks = if (source.isApmSource()) listOf(apmTask(source, extraMap)) else fetchTasks(source, extraMap)
            tasks.forEach { uploadLogsOfDays(it) }
        }
    }

    override fun uploadLogsWithFilePath(files: List<File>, task: LogTask, callback: LogUploadCallback) {
        SafeGlobalScope.launch {
            callback.onResult(task, upload(files, task))
        }
    }

    override fun retryFailedLogTask() {
        val kept = failedDir().listFiles()?.filter { it.isFile } ?: return
        kept.forEach { entry ->
            val failed = JsonHelper2.fromJson(entry.readText(), FailedLogTask::class.java)
            // a retry that fails again is kept anew
            entry.delete()
            failed?.task?.let { task ->
                LLog.info(TAG, "retry log task ${task.taskId ?: task.taskMsg}")
                uploadLogsWithFilePath(failed.files.orEmpty().map(::File), task, LOG_RESULT)
            }
        }
    }

    /** The task of a crash, ANR or non-fatal report: its values (the event uuid) as the body. */
    private fun apmTask(source: LogTaskSource, extraMap: Map<String, String>?) = LogTask(
        userId = AppUtils.userId2,
        deviceId = AppUtils.deviceId2,
        serverSource = source.name,
        taskMsg = JsonHelper2.toJson(extraMap ?: emptyMap<String, String>()),
    )

    private suspend fun fetchTasks(source: LogTaskSource, extra: Map<String, String>?): List<LogTask> {
        val response = LogTaskFetchReporter(source, extra)
            .reportAndParse(LogTaskPayload(PatronusEndpoints.logTaskFetchUrl()), LogTaskResponse::class.java)
        return response?.data.orEmpty()
    }

    /** The app's log writer hands over a copy of each day's file; each is uploaded with the task. */
    private fun uploadLogsOfDays(task: LogTask) {
        val days = logDays(task)
        try {
            LoganLogger.flush()
            LoganLogger.send(days.toTypedArray(), object : SendLogRunnable() {
                override fun sendLog(logFile: File?) {
                    logFile?.let { uploadLogsWithFilePath(listOf(it), task, LOG_RESULT) }
                    finish()
                }
            })
        } catch (e: RuntimeException) {
            LLog.warn(TAG, "no app log for log task ${task.taskId ?: task.taskMsg}: ${e.message}")
        }
    }

    private fun logDays(task: LogTask): List<String> {
        val range = task.taskMsg?.let { JsonHelper2.fromJson(it, LogCollectMsg::class.java) }
        return DateUtils.daysBetween(range?.mBeginDate, range?.mEndDate)
            .ifEmpty { listOf(DateUtils.formatDate(System.currentTimeMillis())!!) }
    }

    private suspend fun upload(files: List<File>, task: LogTask): LogTaskStatus {
        val existing = files.filter { it.isFile }
        val (status, data) = LogTaskUploadReporter(task, existing)
            .deliver(LogTaskPayload(PatronusEndpoints.logTaskUploadUrl()), 100)
        LLog.info(TAG, "upload log task ${task.taskId ?: task.taskMsg} with ${existing.map { it.name }}: $status $data")
        return when (status) {
            DeliveryStatus.DELIVERED -> {
                // the log writer's send copies go once sent, as the app's own log upload does
                existing.filter { it.name.contains(".copy") }.forEach { it.delete() }
                LogTaskStatus.FINISHED
            }
            DeliveryStatus.UNDELIVERED -> {
                keepFailed(task, existing)
                LogTaskStatus.FAILED
            }
            // refused by the server: not tried again
            else -> LogTaskStatus.FAILED
        }
    }

    private fun failedDir(): File =
        FileCacheService.getOrCreateDir(FILE_DIR, persist = true, cleanStrategy = CleanStrategies.LAST_100)
            .toFile().apply { mkdirsSafely() }

    private fun keepFailed(task: LogTask, files: List<File>) {
        val entry = File(failedDir(), "${System.currentTimeMillis()}_${System.nanoTime()}.json")
        entry.writeText(JsonHelper2.toJson(FailedLogTask(task, files.map { it.path })) ?: return)
    }

    /** A log task whose upload did not reach the server, with its files. */
    private class FailedLogTask(val task: LogTask? = null, val files: List<String>? = null)

    companion object {
        private const val TAG = "APT_LOG_Module"
        private const val FILE_DIR = "apt_log_task"

        private val LOG_RESULT = object : LogUploadCallback {
            override fun onResult(task: LogTask, status: LogTaskStatus) {
                LLog.info(TAG, "log task ${task.taskId ?: task.taskMsg}: $status")
            }
        }
    }
}
