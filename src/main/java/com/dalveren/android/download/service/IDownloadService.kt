/*
 * Declares what a download service offers: init takes a DownloadConfig, build turns a
 * DownloadConfig2 into a Downloader, and enqueue, cancel and cancelAll act on such downloaders.
 */
package com.dalveren.android.download.service

import com.dalveren.android.spear.SpearService
import config.DownloadConfig
import config.DownloadConfig2
import app.download2.Downloader
import download.listener.DownloadListener

@SpearService
interface IDownloadService {
    fun init(config: DownloadConfig)
    fun build(config: DownloadConfig2): Downloader
    fun enqueue(tasks: Array<out Downloader>, listener: DownloadListener?)
    fun cancel(tasks: Array<out Downloader>)
    fun cancelAll()
}
