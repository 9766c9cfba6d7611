/*
 * Callback that reports bytes written so far against the total content length.
 */
package app.upload4

interface ProgressListener {
    fun onProgress(bytesWritten: Long, contentLength: Long)
}
