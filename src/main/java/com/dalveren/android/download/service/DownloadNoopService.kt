/*
 * Implements IDownloadService with methods that do nothing, so code holding this service can call
 * it without any download happening. init, enqueue, cancel and cancelAll return at once. build
 * hands back a NoopDownloadTask, which ignores listener, config, start and cancel calls.
 */
package com.dalveren.android.download.service

import com.dalveren.android.download.service.data.DownloadStatus
import com.dalveren.android.spear.SpearNoop
import config.DownloadConfig
import config.DownloadConfig2
import app.download2.Downloader
import download.job.JobConfig
import download.listener.DownloadListener
import download.task.DownloadInfo

@SpearNoop
class DownloadNoopService : IDownloadService {
    override fun init(config: DownloadConfig) {
    }

    /**
     * Each call returns a new task and ignores config, so callers never get null even though
     * nothing will download.
     */
    override fun build(config: DownloadConfig2): Downloader {
        return NoopDownloadTask()
    }

    /**
     * The listener is never called, so code expecting a callback from this service gets none.
     */
    override fun enqueue(tasks: Array<out Downloader>, listener: DownloadListener?) {
    }

    override fun cancel(tasks: Array<out Downloader>) {
    }

    override fun cancelAll() {
    }

    /**
     * task is null and the status is always UNKNOWN, since a task from here never runs.
     */
    inner class NoopDownloadTask : Downloader {
        override fun addListener(listener: DownloadListener) {
        }

        override fun setConfig(config: JobConfig) {
        }

        override val task: DownloadInfo?
            get() = null

        override fun cancel() {
        }

        override fun start() {
        }

        override val status: DownloadStatus
            get() = DownloadStatus.UNKNOWN

    }
}
