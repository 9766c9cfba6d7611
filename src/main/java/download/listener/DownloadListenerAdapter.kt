/*
 * Supplies empty bodies for most DownloadListener callbacks so a subclass overrides only what it
 * needs; onStart and onProgressUpdate stay abstract and must still be implemented.
 */
package download.listener

import app.download2.Downloader

/**
 * 适配器基类，只关注需要的回调
 *
 */
abstract class DownloadListenerAdapter : DownloadListener {
    /**
     * Every default here does nothing, so an event that is not overridden is silently dropped
     * rather than failing.
     */
    override fun onProgress(task: Downloader, blockCount: Int, currentOffset: Long, totalLength: Long) {
    }
    override fun onBlockProgress(task: Downloader, blockIndex: Int, currentBlockOffset: Long, currentBlockLength: Long, speed: String) {}
    override fun onBlockResponse(task: Downloader, blockIndex: Int, responseCode: Int) {}
    override fun onError(task: Downloader, errCode: Int, errMsg: String, averageSpeed: String) {}
    override fun onFinished(task: Downloader, averageSpeed: String) {}
    override fun onBlockStarted(task: Downloader, blockIndex: Int) {}
    override fun onBlockComplete(task: Downloader, blockIndex: Int, averageSpeed: String) {}
    override fun onBlockContentLength(task: Downloader, blockIndex: Int, contentLength: Long) {}
}
