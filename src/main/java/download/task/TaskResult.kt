/*
 * Immutable outcome of one Downloader run: code, message and average speed.
 */
package download.task

import app.download2.Downloader

class TaskResult(
    val task: Downloader,
    val code: Int,
    val msg: String,
    val averageSpeed: String
)
