package listener

import app.download2.Downloader
import download.listener.DownloadListener

/**
 * A download listener told only of the task's start, its size once known, its whole progress and
 * its end (completed or failed); the per-block events are dropped.
 */
abstract class SimpleDownloadListener : DownloadListener {
    open fun taskStart(task: Downloader) {}

    open fun infoReady(task: Downloader, blockCount: Int, currentOffset: Long, totalLength: Long) {}

    open fun onProgress(task: Downloader, currentOffset: Long, totalLength: Long, speed: String) {}

    open fun taskCompleted(task: Downloader, averageSpeed: String) {}

    open fun taskError(task: Downloader, errCode: Int, errMsg: String, averageSpeed: String) {}

    final override fun onStart(task: Downloader) = taskStart(task)

    final override fun onProgress(task: Downloader, blockCount: Int, currentOffset: Long, totalLength: Long) =
        infoReady(task, blockCount, currentOffset, totalLength)

    final override fun onProgressUpdate(task: Downloader, currentOffset: Long, totalLength: Long, speed: String) =
        onProgress(task, currentOffset, totalLength, speed)

    final override fun onFinished(task: Downloader, averageSpeed: String) = taskCompleted(task, averageSpeed)

    final override fun onError(task: Downloader, errCode: Int, errMsg: String, averageSpeed: String) =
        taskError(task, errCode, errMsg, averageSpeed)

    override fun onBlockContentLength(task: Downloader, blockIndex: Int, contentLength: Long) {}

    override fun onBlockResponse(task: Downloader, blockIndex: Int, responseCode: Int) {}

    override fun onBlockStarted(task: Downloader, blockIndex: Int) {}

    override fun onBlockProgress(task: Downloader, blockIndex: Int, currentBlockOffset: Long, currentBlockLength: Long, speed: String) {}

    override fun onBlockComplete(task: Downloader, blockIndex: Int, averageSpeed: String) {}
}
