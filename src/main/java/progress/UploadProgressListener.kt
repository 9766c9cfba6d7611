package progress

/**
 * Told as a request body is written: the bytes sent so far and the body's whole length.
 */
fun interface UploadProgressListener {
    fun onProgress(bytesWritten: Long, contentLength: Long)
}
