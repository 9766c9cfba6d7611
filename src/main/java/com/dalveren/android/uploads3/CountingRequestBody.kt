/*
 * Wraps an OkHttp request body so the bytes it writes are reported to an optional progress
 * listener. Content type and length come straight from the wrapped body. On the first writeTo,
 * output passes through the inner ProgressSink, which adds up each chunk and calls the listener
 * with the running total.
 */
package com.dalveren.android.uploads3

import java.io.IOException
import java.util.concurrent.atomic.AtomicBoolean
import app.logging2.LogManager
import okhttp3.MediaType
import okhttp3.RequestBody
import okio.Buffer
import okio.BufferedSink
import okio.ForwardingSink
import okio.buffer
import okio.Sink
import app.upload4.ProgressListener

class CountingRequestBody(
    private val delegate: RequestBody,
    private val listener: ProgressListener?
) : RequestBody() {
    /**
     * getAndSet in writeTo reads and sets this flag in one atomic step, so only one call counts
     * progress even when calls overlap.
     */
    private val written = AtomicBoolean(false)

    override fun contentType(): MediaType? {
        return delegate.contentType()
    }

    override fun contentLength(): Long {
        return delegate.contentLength()
    }

    override fun writeTo(sink: BufferedSink) {
        LogManager.logDebug(SAMPLE_TAG) { "writeTo() >>> sink@[${sink.hashCode()}]" }
        // Only the first write is wrapped with progress counting; later writes go straight to the sink.
        if (!written.getAndSet(true)) {
            // Buffering sends data to ProgressSink in chunks, so the flush below is needed to push
            // the last buffered bytes through the counter and into the real sink before writeTo
            // returns.
            val forwardingSink = ProgressSink(sink, contentLength()).buffer()
            delegate.writeTo(forwardingSink)
            forwardingSink.flush()
        } else {
            delegate.writeTo(sink)
        }
    }

    inner class ProgressSink(
        delegate: Sink,
        private val totalLength: Long
    ) : ForwardingSink(delegate) {
        var bytesWritten: Long = 0

        @Throws(IOException::class)
        override fun write(source: Buffer, byteCount: Long) {
            super.write(source, byteCount)
            // The running total is cumulative: chunks of 8192 and then 100 bytes report 8192 and
            // then 8292 against totalLength. totalLength is -1 when the wrapped body's length is
            // unknown.
            bytesWritten += byteCount
            listener?.onProgress(bytesWritten, totalLength)
        }
    }

    companion object {
        private const val SAMPLE_TAG = "CountingRequestBody"

    }
}
