/*
 * Downloads a file from a URL into a given directory on the view model's coroutine scope and
 * reports progress, success or failure as DownloadState values on downloadData. downloadFile
 * builds an HTTP client whose network interceptor wraps the response body in ProgressResponseBody,
 * so reading the body posts ProgressState percentages. After a successful response it derives a
 * file name from the URL and headers, makes it usable as a file name, avoids overwriting an
 * existing file, saves the body and posts SuccessState. An empty URL, an unsuccessful response or
 * an IOException posts ErrorState instead.
 */
package com.dalveren.sz.library.livechat.view.filepreview

import android.util.Log
import android.webkit.URLUtil
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.loading.BaseViewModel
import com.dalveren.sz.library.livechat.view.base.SafeLiveData
import download2.FileDownloader
import java.io.File
import java.io.IOException
import java.net.URLDecoder
import kotlin.io.extension
import kotlin.io.nameWithoutExtension
import kotlin.math.roundToInt
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import network4.FileDownloadApi
import network4.RetrofitClient
import okhttp3.Interceptor
import okhttp3.MediaType
import okhttp3.Response
import okhttp3.ResponseBody
import okio.Buffer
import okio.BufferedSource
import okio.ForwardingSource
import okio.buffer

class FilePreviewViewModel : BaseViewModel() {
    override fun onCreate() {}

    /**
     * Every state carries the URL it belongs to, so an observer can tell which download an update
     * is about.
     */
    sealed class DownloadState {

        class ProgressState(
            private val url: String,
            private val progress: Int
        ) :
            DownloadState() {
            fun getProgress(): Int = progress
            fun getUrl(): String = url
        }

        class SuccessState(
            private val url: String,
            private val filePath: String
        ) :
            DownloadState() {
            fun getFilePath(): String = filePath
            fun getUrl(): String = url
        }

        class ErrorState(
            @JvmField val url: String,
            @JvmField val message: String
        ) :
            DownloadState()
    }

    /**
     * Each of the characters \ / : * ? " < > | becomes "-", e.g. "a:b?.pdf" turns into "a-b-.pdf".
     */
    private fun String.replaceIllegalChars(): String {
        val illegalCharsPattern = "[\\\\/:*?\"<>|]".toRegex()
        return replace(illegalCharsPattern, "-")
    }

    /**
     * Wraps a response body and reports the download progress in percent while it is read.
     */
    class ProgressResponseBody(
        private val responseBody: ResponseBody,
        private val progressListener: (Int) -> Unit
    ) : ResponseBody() {

        /**
         * Counts bytes as the consumer reads them and turns the count into a percent, e.g. 512 of
         * 2048 bytes gives 25. The counter is a Double so the division is not integer division. No
         * progress is reported when the content length is unknown (-1) or zero.
         */
        private val bufferedSource: BufferedSource = (
            object : ForwardingSource(responseBody.source()) {
                private var totalBytesRead = 0.0

                override fun read(sink: Buffer, byteCount: Long): Long {
                    val bytesRead = super.read(sink, byteCount)
                    // A read of -1 marks the end of the stream and must not be added to the count.
                    if (bytesRead != -1L) {
                        totalBytesRead += bytesRead
                        if (responseBody.contentLength() > 0L) {
                            val progress =
                                (totalBytesRead / responseBody.contentLength() * 100.0).roundToInt()
                            progressListener(progress)
                        }
                    }
                    return bytesRead
                }
            }
        ).buffer()

        override fun contentLength(): Long {
            return responseBody.contentLength()
        }

        override fun contentType(): MediaType? {
            return responseBody.contentType()
        }

        /**
         * The same buffered source is returned on every call so the byte count keeps growing
         * across reads and no buffered bytes are lost.
         */
        override fun source(): BufferedSource {
            return bufferedSource
        }
    }

    private val tag: String = "FilePreviewViewModel"

    /**
     * Created lazily; if constructing SafeLiveData throws, a plain MutableLiveData is used
     * instead.
     */
    val downloadData: MutableLiveData<DownloadState> by lazy {
        try {
            SafeLiveData<DownloadState>()
        } catch (e: Throwable) {
            MutableLiveData<DownloadState>()
        }
    }

    /**
     * Returns the launched Job so the caller can cancel or wait for the download.
     */
    fun downloadFile(
        fileUrl: String,
        downloadPath: String
    ): Job {
        return viewModelScope.launch {
            Log.i(tag, "downloadFile： $fileUrl PATH: $downloadPath")
            if (fileUrl.isEmpty()) {
                downloadData.postValue(
                    DownloadState.ErrorState(
                        fileUrl,
                        "fileUrl is empty"
                    )
                )
                return@launch
            }
            val baseUrl = fileUrl.substring(0, fileUrl.lastIndexOf("/") + 1)

            val client = RetrofitClient.instance.clientBuilder
                .addNetworkInterceptor(
                    object : Interceptor {
                        override fun intercept(
                            chain: Interceptor.Chain
                        ): Response {
                            val response = chain.proceed(chain.request())
                            return response.newBuilder()
                                .body(
                                    ProgressResponseBody(
                                        response.body!!
                                    ) {
                                        downloadData.postValue(
                                            DownloadState.ProgressState(
                                                fileUrl,
                                                it
                                            )
                                        )
                                    }
                                ).build()
                        }
                    }
                ).build()

            val downloadService = RetrofitClient.instance.createService(
                client,
                baseUrl,
                FileDownloadApi::class.java
            )

            try {
            val either = downloadService.downloadFile(fileUrl)
            Log.i(tag, "setUri： RSP: $either")
            if (!either.isSuccessful()) {
                downloadData.postValue(
                    DownloadState.ErrorState(
                        fileUrl,
                        either.message()
                    )
                )
                return@launch
            }else{
                downloadData.postValue(
                    DownloadState.ProgressState(
                        fileUrl,
                        100
                    )
                )
            }
            val disposition = either.headers()["Content-Disposition"]
            val contentType = either.headers()["Content-Type"]
            // Guesses a name from the URL, the Content-Disposition header and the MIME type.
            var originalFileName = URLUtil.guessFileName(fileUrl, disposition, contentType)

            // Fall back to the encoded "filename*=charset''name" form when only a generic name was guessed
            if (originalFileName.endsWith(".bin") && disposition != null) {
                // The first group is the charset before the two single quotes and the second the
                // encoded name, e.g. "filename*=UTF-8''report%20v2.pdf" gives "UTF-8" and
                // "report%20v2.pdf", decoded to "report v2.pdf". The greedy first group extends to
                // the last pair of quotes.
                val matchResult = Regex("filename\\*=(.*)''(.*)", RegexOption.IGNORE_CASE).find(disposition)
                val groupValues = matchResult?.groupValues
                val charset = groupValues?.getOrNull(1)
                val encodedFileName = groupValues?.getOrNull(2)
                if (charset?.isNotEmpty() == true && encodedFileName?.isNotEmpty() == true) {
                    try {
                        originalFileName = URLDecoder.decode(encodedFileName, charset)
                    } catch (e: Exception) {
                        // If decoding fails, for example for an unsupported charset, the guessed
                        // name is kept.
                        Log.e("FilePreviewViewModel", "fileDownload error", e)
                    }
                }
            }

            // Surrounding quotes are stripped first; otherwise replaceIllegalChars would turn them
            // into dashes.
            originalFileName = originalFileName.trim('"')
            originalFileName = originalFileName.replaceIllegalChars()
            val file = File(downloadPath, originalFileName)
            // An existing file is not overwritten: a timestamp is added before the extension, so
            // "a.pdf" becomes "a-<millis>.pdf", and a name without an extension gets no trailing
            // dot.
            if (file.exists()) {
                var extension = file.extension
                if (extension.isNotEmpty()) {
                    extension = ".$extension"
                }
                originalFileName = "${file.nameWithoutExtension}-${System.currentTimeMillis()}$extension"
            }

            val filePath = File(downloadPath, originalFileName).path

            // The body is written out completely before SuccessState is posted, so observers can
            // open filePath right away.
            FileDownloader.saveBodyToFile(either.body(), filePath)
            downloadData.postValue(
                DownloadState.SuccessState(
                    fileUrl,
                    filePath
                )
            )
            } catch (e: IOException) {
                // Only IOException is caught here; when it has no message, its toString text is
                // posted instead.
                Log.e(tag, "fileDownload error", e)
                downloadData.postValue(
                    DownloadState.ErrorState(
                        fileUrl,
                        e.message ?: e.toString()
                    )
                )
            }

        }
    }
}
