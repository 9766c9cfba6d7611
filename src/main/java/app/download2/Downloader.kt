/*
 * Contract for a single download job: it exposes its task and status, takes a config and
 * listeners, and can be started or cancelled.
 */
package app.download2

import com.dalveren.android.download.service.data.DownloadStatus
import download.job.JobConfig
import download.listener.DownloadListener
import download.task.DownloadInfo

interface Downloader {
    val task: DownloadInfo?
    val status: DownloadStatus
    fun start()
    fun cancel()
    fun setConfig(config: JobConfig)
    fun addListener(listener: DownloadListener)
}
