/*
 * Declares the callbacks a download reports through, each receiving the Downloader task: per-block
 * events keyed by block index, overall progress, and a final finish or error, with speeds passed
 * as preformatted strings.
 */
package download.listener

import app.download2.Downloader

/**
 * 下载进度监听器。
 */
interface DownloadListener {

    /** 下载开始 */
    fun onStart(task: Downloader)

    // ---- Per-Block 事件 ----
    fun onBlockContentLength(task: Downloader, blockIndex: Int, contentLength: Long)

    fun onBlockResponse(task: Downloader, blockIndex: Int, responseCode: Int)

    fun onBlockStarted(task: Downloader, blockIndex: Int)

    fun onBlockProgress(task: Downloader, blockIndex: Int, currentBlockOffset: Long, currentBlockLength: Long, speed: String)

    /**
     * 单线程完成监听
     *
     * @param task 下载任务
     * @param blockIndex 下标
     * @param averageSpeed 平均速度
     */
    fun onBlockComplete(task: Downloader, blockIndex: Int, averageSpeed: String)

    // ---- Total Progress ----

    fun onProgressUpdate(task: Downloader, currentOffset: Long, totalLength: Long, speed: String)

    // ---- Lifecycle ----

    fun onFinished(task: Downloader, averageSpeed: String)

    fun onError(task: Downloader, errCode: Int, errMsg: String, averageSpeed: String)

    /**
     * Unlike onProgressUpdate, this carries the block count instead of a speed string.
     */
    fun onProgress(task: Downloader, blockCount: Int, currentOffset: Long, totalLength: Long)
}
