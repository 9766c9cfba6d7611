/*
 * Adapts Cronet's asynchronous UrlRequest callbacks into two futures and a blocking okio Source
 * for a synchronous caller. The redirect, response-start, failure and cancel callbacks settle the
 * response-info future and the body-source future, and only the first settlement of each takes
 * effect. Once the body source is handed out, each read asks Cronet for one chunk, then blocks on
 * a small queue until onReadCompleted, onSucceeded, onFailed or onCanceled posts a result. The
 * finished and canceled flags and the stored UrlRequest are shared between Cronet's callback
 * thread and the reading thread.
 */
package com.dalveren.cronet.lib.response

import com.google.common.base.Preconditions
import com.google.common.util.concurrent.SettableFuture
import com.dalveren.cronet.lib.exception.CodeMapping
import com.dalveren.cronet.lib.metrics.NetWorkMetrics
import com.dalveren.cronet.lib.utils.LogUtils

import com.google.common.util.concurrent.ListenableFuture

import java.io.IOException
import java.net.ProtocolException
import java.nio.ByteBuffer
import java.util.Collections
import java.util.concurrent.ArrayBlockingQueue
import java.util.concurrent.BlockingQueue
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean

import okhttp3.Request

import okio.Buffer
import okio.Source
import okio.Timeout

import org.chromium.net.CronetException
import org.chromium.net.UrlRequest
import org.chromium.net.UrlResponseInfo

/**
 * Records into the single NetWorkMetrics passed in: the request URL at construction, then status,
 * errors, redirect count and byte milestones from later callbacks and reads.
 */
class CronetRequestCallback(
    private val okhttpRequest: Request,
    readTimeoutMillis: Long,
    netWorkMetrics: NetWorkMetrics
) : UrlRequest.Callback() {

    private val metrics = netWorkMetrics
    private val headersFuture = SettableFuture.create<UrlResponseInfo>()

    /**
     * Public and mutable. onFailed stores the Cronet error here, and onCanceled reads whatever
     * value it holds to fill errorMessage and errorCode.
     */
    var exception: IOException? = null

    @Volatile
    private var request: UrlRequest? = null
    private var followCount = 0

    private val redirectStrategy = RedirectStrategy.defaultStrategy()

    /**
     * Holds the info of each redirect that was followed, plus the one rejected for exceeding the
     * limit. It is not filled when redirects are disabled.
     */
    private val urlResponseInfoChainList = ArrayList<UrlResponseInfo>()

    private val bodySourceFuture = SettableFuture.create<Source>()

    /**
     * Set once ON_SUCCESS or ON_FAILED is consumed. After that, read returns -1 without touching
     * Cronet, and close skips the cancel.
     */
    private val finished = AtomicBoolean(false)

    private val canceled = AtomicBoolean(false)

    /**
     * Hands results from the callbacks to the body source. With capacity 2, add throws
     * IllegalStateException if two results are still unconsumed.
     */
    private val callbackResults: BlockingQueue<CallbackResult> = ArrayBlockingQueue(2)

    private var readTimeoutMillis = 0L

    enum class CallbackStep {
        ON_READ_COMPLETED, ON_SUCCESS, ON_FAILED, ON_CANCELED,
    }

    /**
     * Carries the ByteBuffer only for ON_READ_COMPLETED and the Cronet error only for ON_FAILED.
     */
    class CallbackResult(
        val callbackStep: CallbackStep,
        val buffer: ByteBuffer?,
        val exception: CronetException?
    )

    companion object {
        private const val TAG = "CronetRequestCallback"
        const val TIMEOUT_MILLSECONDS = 45 * 1000L

        //32K
        private const val CRONET_BYTE_BUFFER_CAPACITY = 32 * 1024
    }


    /**
     * @param readTimeoutMillis 0代表不终止任务
     */
    init {
        val value = okhttpRequest.url.toString()
        netWorkMetrics.requestURL = value
        // A value of 0 becomes Integer.MAX_VALUE, which is 2147483647 ms or about 24.8 days,
        // because poll needs a finite wait.
        this.readTimeoutMillis =
            if (readTimeoutMillis == 0L) Integer.MAX_VALUE.toLong() else readTimeoutMillis
    }

    /**
     * Copies any error already held in exception into metrics. It then queues ON_CANCELED to wake
     * a blocked read and fails both futures. Failing a future has no effect if it already holds a
     * value, so a caller that already got a response keeps it.
     */
    override fun onCanceled(request: UrlRequest, info: UrlResponseInfo?) {
        LogUtils.d(TAG, "[onCanceled] ${okhttpRequest.url}")
        metrics.receiveResult = 0
        if (exception != null) {
            metrics.errorMessage =
                (exception?.message ?: (exception?.cause?.message
                    ?: "call onCanceled unknown exception message "))
            metrics.errorCode = CodeMapping.parseException(exception!!)
        }
        canceled.set(true)
        callbackResults.add(CallbackResult(CallbackStep.ON_CANCELED, null, null))

        val exception = IOException("The request was canceled in onCanceled")
        headersFuture.setException(exception)
        bodySourceFuture.setException(exception)
    }

    override fun onFailed(request: UrlRequest, info: UrlResponseInfo?, error: CronetException?) {
        val errorDetail = error?.message ?: ""
        LogUtils.d(
            TAG,
            "[onFailed] url:${okhttpRequest.url} $errorDetail  ### ${error?.javaClass?.name}"
        )
        exception = error
        metrics.receiveResult = 0
        if (exception != null) {
            metrics.errorMessage =
                (exception?.message ?: (exception?.cause?.message
                    ?: "onFailed unknown exception message "))
            metrics.errorCode = CodeMapping.parseException(exception!!)
        }

        // If neither future was settled, no body source exists yet, so failing both is enough and
        // nothing is queued. Otherwise the response has already started, and ON_FAILED is queued
        // to wake the pending read.
        if (headersFuture.setException(error)) {
            if (bodySourceFuture.setException(error)) {
                return
            }
        }
        callbackResults.add(CallbackResult(CallbackStep.ON_FAILED, null, error))
    }

    override fun onRedirectReceived(
        request: UrlRequest,
        info: UrlResponseInfo,
        newLocationUrl: String
    ) {
        // With redirects disabled, the redirect response itself becomes the result. Its info and
        // an empty Buffer as the body settle the futures before cancel, so the later onCanceled
        // cannot replace them. checkState throws if either future was already settled.
        if (!redirectStrategy.followRedirects()) {
            Preconditions.checkState(headersFuture.set(info))
            Preconditions.checkState(bodySourceFuture.set(Buffer()))
            request.cancel()
            return
        }
        urlResponseInfoChainList.add(info)

        // Follows while the URL chain is no longer than the limit. For example, with a limit of 3,
        // chains of 1 to 3 URLs are followed, and a chain of 4 cancels the request with a
        // ProtocolException.
        if (info.urlChain.size <= redirectStrategy.numberOfRedirectsToFollow()) {
            request.followRedirect()
            metrics.redirectCount = ++followCount
            return
        }
        request.cancel()
        //抛出异常
        val exception = ProtocolException(
            "Too many follow-up requests: ${redirectStrategy.numberOfRedirectsToFollow() + 1}"
        )
        headersFuture.setException(exception)
        bodySourceFuture.setException(exception)
    }

    override fun onResponseStarted(urlRequest: UrlRequest, responseInfo: UrlResponseInfo) {
        // Stored only here, so the body source can call read and cancel only once a response has
        // started.
        request = urlRequest
        metrics.requestURL = responseInfo.url
        metrics.statusCode = responseInfo.httpStatusCode

        metrics.networkProtocolName = responseInfo.negotiatedProtocol
        val url = metrics.requestURL
        metrics.secureConnection = if (url.startsWith("https")) 1 else 0

        // Both futures are settled together, so a caller that receives the headers can stream the
        // body at once. checkState fails if the redirect path already settled them.
        Preconditions.checkState(headersFuture.set(responseInfo))
        Preconditions.checkState(bodySourceFuture.set(CronetBodySource()))
    }

    override fun onSucceeded(request: UrlRequest, info: UrlResponseInfo) {
        metrics.receiveResult = 1
        callbackResults.add(CallbackResult(CallbackStep.ON_SUCCESS, null, null))
    }

    override fun onReadCompleted(
        request: UrlRequest,
        info: UrlResponseInfo,
        byteBuffer: ByteBuffer
    ) {
        // Cronet passes back the same buffer that was given to read, so the body source flips and
        // clears that buffer.
        callbackResults.add(CallbackResult(CallbackStep.ON_READ_COMPLETED, byteBuffer, null))
    }

    val bodySource: ListenableFuture<Source>
        get() = bodySourceFuture

    val urlResponseInfo: ListenableFuture<UrlResponseInfo>
        get() = headersFuture

    /**
     * A read-only view over the live list, so redirects recorded later are visible through it.
     */
    val urlResponseInfoChain: List<UrlResponseInfo>
        get() = Collections.unmodifiableList(urlResponseInfoChainList)

    /**
     * Each read issues one Cronet read and consumes one queued result, so reads and callbacks
     * alternate.
     */
    inner class CronetBodySource : Source {

        @Volatile
        private var closed = false
        private var buffer: ByteBuffer? = ByteBuffer.allocateDirect(CRONET_BYTE_BUFFER_CAPACITY)
        private var readBytesLength: Int = 0

        override fun read(sink: Buffer, byteCount: Long): Long {
            // Checked first, so reads after a cancel fail at once instead of waiting on the queue.
            if (canceled.get()) {
                throw IOException("The request was canceled!")
            }
            Preconditions.checkArgument(true, "sink == null")
            Preconditions.checkArgument(byteCount >= 0, "byteCount < 0: %s", byteCount)
            Preconditions.checkState(!closed, "closed")
            if (finished.get()) {
                return -1
            }
            // Caps the chunk at the caller's request. A byteCount of 8192 against the 32768-byte
            // buffer sets the limit to 8192, so Cronet writes at most 8192 bytes. The clear in the
            // ON_READ_COMPLETED branch restores the full limit for the next call.
            if (byteCount < buffer!!.limit()) buffer!!.limit(byteCount.toInt())
            request?.read(buffer)

            var callbackResult: CallbackResult? = null
            try {
                callbackResult =
                    callbackResults.poll(readTimeoutMillis, TimeUnit.MILLISECONDS)
            } catch (exception: InterruptedException) {
                // Restores the interrupt flag. The null result is then handled like a timeout.
                Thread.currentThread().interrupt()
            }
            // A timeout cancels the Cronet request so it stops, then fails this read.
            if (callbackResult == null) {
                //readTimeout
                val exception = IOException("read poll time out")
                request?.cancel()
                throw exception
            }
            var readBytes = -1L

            when (callbackResult.callbackStep) {
                CallbackStep.ON_READ_COMPLETED -> {
                    // flip sets the limit to the bytes Cronet wrote and the position to 0, so
                    // write copies exactly that chunk. For example, 5000 bytes written returns
                    // 5000.
                    callbackResult.buffer!!.flip()
                    readBytes = sink.write(callbackResult.buffer!!).toLong()
                    readBytesLength += readBytes.toInt()
                    bytesLengthMetrics()
                    callbackResult.buffer!!.clear()
                }
                // readBytes stays -1 to signal end of stream. finished makes later calls return -1
                // before they reach the now-null buffer.
                CallbackStep.ON_SUCCESS -> {
                    finished.set(true)
                    buffer = null
                }
                CallbackStep.ON_CANCELED -> {
                    buffer = null
                    val exception = IOException("The request was canceled!")
                    throw exception
                }
                CallbackStep.ON_FAILED -> {
                    finished.set(true)
                    buffer = null
                    var exception = IOException(callbackResult.exception)
                    throw exception
                }
            }
            return readBytes
        }

        // Closing early cancels the Cronet request. Once the stream has finished, there is nothing
        // to cancel.
        override fun close() {
            if (closed) return
            closed = true
            if (!finished.get()) {
                request?.cancel()
            }
        }

        // No okio deadline is set, so only the poll timeout bounds a read.
        override fun timeout(): Timeout = Timeout.NONE

        // Records the wall-clock time when the running total first reaches 64 KiB and 128 KiB,
        // with -1 meaning a milestone not yet reached. For example, two full 32 KiB chunks total
        // 65536 bytes and set cost64KB on the second read.
        private fun bytesLengthMetrics() {
            if (readBytesLength >= 64 * 1024 && metrics.cost64KB == -1L) {
                metrics.cost64KB = System.currentTimeMillis()
            }
            if (readBytesLength >= 128 * 1024 && metrics.cost128KB == -1L) {
                metrics.cost128KB = System.currentTimeMillis()
            }
        }
    }

}
