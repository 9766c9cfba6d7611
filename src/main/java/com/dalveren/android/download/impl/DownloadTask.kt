package com.dalveren.android.download.impl

import app.download2.Downloader
import com.dalveren.android.download.service.data.DownloadStatus
import com.liulishuo.okdownload.SpeedCalculator
import com.liulishuo.okdownload.StatusUtil
import com.liulishuo.okdownload.core.breakpoint.BlockInfo
import com.liulishuo.okdownload.core.breakpoint.BreakpointInfo
import com.liulishuo.okdownload.core.cause.EndCause
import com.liulishuo.okdownload.core.listener.DownloadListener4WithSpeed
import com.liulishuo.okdownload.core.listener.assist.Listener4SpeedAssistExtend
import config.DownloadConfig2
import download.job.JobConfig
import download.listener.DownloadListener
import download.task.DownloadInfo
import java.util.concurrent.CopyOnWriteArrayList
import com.liulishuo.okdownload.DownloadTask as OkDownloadTask

/**
 * One download as DownloadService builds it: an OkDownload task for the config's URL and file,
 * whose engine callbacks are handed on to the DownloadListeners (the one enqueue sets and those
 * added), and whose progress is kept in [task].
 */
class DownloadTask(config: DownloadConfig2) : Downloader {
    private val okTask: OkDownloadTask = OkDownloadTask.Builder(config.url, config.file)
        .setMinIntervalMillisCallbackProcess(config.progressInterval)
        .setPassIfAlreadyCompleted(!config.overwrite)
        .build()
    private val listeners = CopyOnWriteArrayList<DownloadListener>()
    private var listener: DownloadListener? = null
    private var jobConfig: JobConfig? = null
    private var blockLengths = LongArray(0)

    override val task: DownloadInfo = DownloadInfo().apply { file = config.file }

    override val status: DownloadStatus
        get() = DownloadStatus.valueOf(StatusUtil.getStatus(okTask).name)

    fun getOkDownloadTask(): OkDownloadTask = okTask

    /** The listener enqueue hands over; a later call replaces it. */
    fun setListener(listener: DownloadListener?) {
        this.listener = listener
    }

    /** Kept for a periodic (WorkManager) run; start() downloads at once. */
    override fun setConfig(config: JobConfig) {
        jobConfig = config
    }

    override fun addListener(listener: DownloadListener) {
        listeners.addIfAbsent(listener)
    }

    override fun start() {
        okTask.enqueue(bridge)
    }

    override fun cancel() {
        okTask.cancel()
    }

    private fun each(block: (DownloadListener) -> Unit) {
        listener?.let(block)
        listeners.forEach(block)
    }

    private val bridge = object : DownloadListener4WithSpeed() {
        override fun taskStart(task: OkDownloadTask) {
            each { it.onStart(this@DownloadTask) }
        }

        override fun connectStart(task: OkDownloadTask, blockIndex: Int, requestHeaderFields: MutableMap<String, MutableList<String>>) {
            each { it.onBlockStarted(this@DownloadTask, blockIndex) }
        }

        override fun connectEnd(task: OkDownloadTask, blockIndex: Int, responseCode: Int, responseHeaderFields: MutableMap<String, MutableList<String>>) {
            each { it.onBlockResponse(this@DownloadTask, blockIndex, responseCode) }
        }

        override fun infoReady(task: OkDownloadTask, info: BreakpointInfo, fromBreakpoint: Boolean, model: Listener4SpeedAssistExtend.Listener4SpeedModel) {
            this@DownloadTask.task.totalBytes = info.totalLength
            blockLengths = LongArray(info.blockCount) { info.getBlock(it).contentLength }
            blockLengths.forEachIndexed { index, length ->
                each { it.onBlockContentLength(this@DownloadTask, index, length) }
            }
        }

        override fun progressBlock(task: OkDownloadTask, blockIndex: Int, currentBlockOffset: Long, blockSpeed: SpeedCalculator) {
            val length = blockLengths.getOrElse(blockIndex) { -1L }
            each { it.onBlockProgress(this@DownloadTask, blockIndex, currentBlockOffset, length, blockSpeed.speed()) }
        }

        override fun progress(task: OkDownloadTask, currentOffset: Long, taskSpeed: SpeedCalculator) {
            val info = this@DownloadTask.task
            info.downloadedBytes = currentOffset
            info.speed = taskSpeed.speed()
            each {
                it.onProgressUpdate(this@DownloadTask, currentOffset, info.totalBytes, taskSpeed.speed())
                it.onProgress(this@DownloadTask, blockLengths.size, currentOffset, info.totalBytes)
            }
        }

        override fun blockEnd(task: OkDownloadTask, blockIndex: Int, info: BlockInfo?, blockSpeed: SpeedCalculator) {
            each { it.onBlockComplete(this@DownloadTask, blockIndex, blockSpeed.averageSpeed()) }
        }

        override fun taskEnd(task: OkDownloadTask, cause: EndCause, realCause: Exception?, taskSpeed: SpeedCalculator) {
            val average = taskSpeed.averageSpeed()
            if (cause == EndCause.COMPLETED) {
                each { it.onFinished(this@DownloadTask, average) }
            } else {
                each { it.onError(this@DownloadTask, cause.ordinal, realCause?.message ?: cause.name, average) }
            }
        }
    }
}
