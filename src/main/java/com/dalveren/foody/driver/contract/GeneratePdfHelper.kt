/*
 * Turns a web page into a signed PDF and uploads it, reporting the outcome as a GenerateResult.
 * generateByUrl drives a fixed order: load the URL into one shared WebView on the main thread and
 * wait for the load to finish, run the signature script there, print the view to an A4 PDF under
 * filesDir/contract, then upload that file and map the upload reply to a file id or an error
 * message. Calls share the WebView and the generatedFile field, so each call first deletes the
 * file the previous call left behind.
 */
package com.dalveren.foody.driver.contract

import android.content.Context
import android.print.PrintAttributes
import android.print.PrintDocumentAdapter
import android.webkit.ValueCallback
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import appstate.AppContextHolder
import app.config.holder.ConfigHolder
import app.logging2.LogManager
import prefs.Result2
import app.print.PdfPrinter
import app.threading.HandlerDispatchers
import app.util3.FileUtils2
import com.dalveren.android.base.common.deleteFile
import com.dalveren.android.foody.kit.common.LazyFactory
import com.dalveren.android.hybrid.webview.CustomWebView
import app.upload4.ApiResult
import app.upload4.UploadS3Response
import app.services.SpearServiceLoader
import com.dalveren.android.network.service.INetworkService
import com.dalveren.foody.driver.global.GlobalConfig
import retrofit2.Retrofit
import com.dalveren.android.uploads3.UploadS3Service
import java.io.File
import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext

class GeneratePdfHelper(val context: Context) {

    private val mPdfPrintHelper: PdfPrinter by lazy {
        PdfPrinter()
    }

    private val mPdfContainerView by LazyFactory.lazy({
        CustomWebView(context)
    })

    /**
     * Gson writes these under the keys error, errorMessage and fileId. generateByUrl sets error to
     * 0 with a fileId on success, and to 1 with an errorMessage on each failure path.
     */
    class GenerateResult(
        @com.google.gson.annotations.SerializedName("error")
        private val error: Int = 0,
        @com.google.gson.annotations.SerializedName("errorMessage")
        private val errorMessage: String? = null,
        @com.google.gson.annotations.SerializedName("fileId")
        private val fileId: String? = null,
    )

    private val mRetrofit by LazyFactory.lazy {
        retrofitClient()
    }

    /**
     * This is null when no Retrofit client could be obtained. uploadPdfFile then gets a null
     * result, which it turns into an "upload service unavailable" failure.
     */
    private val uploadService by LazyFactory.lazy {
        mRetrofit?.let { UploadS3Service(it, ConfigHolder.instance.appConfigManager.config.uploadHttpTimeout) }
    }

    private val mPrintAttributes: PrintAttributes by LazyFactory.lazy {
        defaultPrintAttributes()
    }

    /**
     * This holds the PDF from the latest generatePdf call. It is deleted at the start of the next
     * generateByUrl call and after the upload, whether the upload succeeded or failed.
     */
    private var generatedFile: File? = null

    /**
     * Suspends until WebView hands back the script's result. The result arrives as a JSON-encoded
     * string, for example "true", "null" or "\"text\"".
     */
    private suspend fun WebView.evaluateJs(jsFunc: String) =
        suspendCancellableCoroutine<String> { continuation ->
            evaluateJavascript(
                jsFunc,
                EvaluateJsCallback(continuation)
            )
        }

    suspend fun generateByUrl(
        url: String,
        signature: String,
    ): GenerateResult {
        // Removes a PDF that an earlier call left behind, for example one from a call that
        // returned before its upload step.
        generatedFile?.let {
            it.deleteFile()
        }
        // loadUrl and the WebViewClient setup inside waitForPageLoadingResult run in the same
        // main-thread turn with no suspension between them. The client is therefore in place
        // before any page callback can arrive.
        val webLoadingResult = withContext(HandlerDispatchers.mainDispatcher.immediate) {
            mPdfContainerView.loadUrl(url)
            mPdfContainerView.waitForPageLoadingResult()
        }
        if (webLoadingResult.not()) {
            LogManager.logInfo(TAG) {
                "generateByUrl() >>> failed. webView loading error"
            }
            return GenerateResult(
                error = 1,
                errorMessage = "webView loading error"
            )
        }
        // String.toBoolean is true only for "true" in any letter case. A script returning the
        // string "true" yields "\"true\"", and a script with no value yields "null"; both count as
        // failure.
        val attachSignatureResult = withContext(HandlerDispatchers.mainDispatcher.immediate) {
            // Runs the signature script inside the loaded page
            mPdfContainerView.evaluateJs(signature).toBoolean()
        }
        if (attachSignatureResult.not()) {
            LogManager.logInfo(TAG) {
                "generateByUrl() >>> failed. attach signature failed."
            }
            return GenerateResult(
                error = 1,
                errorMessage = "attach signature failed"
            )
        }
        // Null here means the PDF file could not be created or printing threw.
        val pdfFile = generatePdf(mPdfContainerView)
        if (pdfFile == null) {
            LogManager.logInfo(TAG) {
                "generateByUrl() >>> failed. pdf generate failed."
            }
            return GenerateResult(
                error = 1,
                errorMessage = "generate pdf filed"
            )
        }
        LogManager.logWarning(TAG) {
            "generateByUrl() >>> generate file success, fileName: ${pdfFile.name}"
        }
        val result = uploadPdfFile(pdfFile)
        return if (result is Result2.Success<String>) {
            LogManager.logWarning(TAG) {
                "generateByUrl() >>> upload file success, fileId: ${result.data}"
            }
            generatedFile?.let {
                it.deleteFile()
            }
            GenerateResult(
                error = 0,
                fileId = result.data
            )
        } else {
            // If the result is neither Success nor Failure, failure is null, and errorMessage ends
            // up null with error 1.
            val failure = result as? Result2.Failure
            generatedFile?.let {
                it.deleteFile()
            }
            LogManager.logInfo(TAG) {
                "generateByUrl() >>> failed. upload file failed, ${failure?.exception}"
            }
            GenerateResult(
                error = 1,
                errorMessage = failure?.exception?.message,
            )
        }
    }

    /**
     * Returns the printed file, or null if the file could not be created or the print step threw.
     * The print adapter must be made on the main thread. Its job name is TAG plus the start time
     * in milliseconds.
     */
    private suspend fun generatePdf(webView: WebView): File? {
        val startTime = System.currentTimeMillis()
        val result: File?
        val printAdapter: PrintDocumentAdapter = withContext(HandlerDispatchers.mainDispatcher.immediate) {
            webView.createPrintDocumentAdapter("${TAG}_$startTime")
        }
        // The path is stored before the file is created. This way the later cleanup in
        // generateByUrl also covers a file whose print step failed.
        val file = createPdfFile().also {
            generatedFile = it
        }
        // When creation fails, nothing is printed and the result stays null.
        val created = FileUtils2.createFile(file)
        if (created) {
            result = try {
                // Any Throwable from printing is logged and turned into a null result instead of
                // propagating.
                withContext(HandlerDispatchers.mainDispatcher) {
                    mPdfPrintHelper.printToPdf(mPrintAttributes, printAdapter, file)
                }
                file
            } catch (e: Throwable) {
                LogManager.logInfo(TAG) {
                    "generatePdf error: $e"
                }
                null
            }
        } else {
            result = null
        }
        return result
    }

    /**
     * Builds filesDir/contract/<current millis>_signed_contract.pdf, so calls made in different
     * milliseconds get distinct names.
     */
    private fun createPdfFile(): File {
        return File(
            AppContextHolder.context.filesDir.absolutePath +
                File.separator +
                "contract" +
                File.separator +
                System.currentTimeMillis() + "_signed_contract.pdf"
        )
    }

    /**
     * Maps the upload outcome to a Result2. An ApiResult.Error or a missing service becomes
     * Failure. A reply with a nonzero code becomes Failure carrying msg. A zero code with a
     * fileName becomes Success carrying that name as the file id.
     */
    private suspend fun uploadPdfFile(
        contractFile: File
    ):  Result2<String> {
        val result = uploadService?.uploadFile(
            scene = "driver-info",
            file = contractFile,
        )
        if (result is ApiResult.Error) {
            LogManager.logDebug(TAG) {
                "uploadPdfFile() >>> failure: ${result.exception}"
            }
            return Result2.Failure(
                RuntimeException(result.exception)
            )
        }
        // This branch is reached when uploadService is null, so result is null, or when the result
        // is some other ApiResult type.
        val successResult = (result as? ApiResult.Success<UploadS3Response>)
            ?: return Result2.Failure(RuntimeException("upload service unavailable"))
        val responseData = successResult.data
        return if (responseData.code != 0) {
            LogManager.logDebug(TAG) {
                "uploadPdfFile() >>> failure, code != 0, ${successResult.data}"
            }
            Result2.Failure(
                RuntimeException(responseData.msg)
            )
        } else {
            // A zero code with no data or no fileName still counts as a failure.
            val fileId = responseData.data?.fileName ?: return Result2.Failure(RuntimeException("file id is null"))
            LogManager.logDebug(TAG) {
                "uploadPdfFile() >>> fileId: $fileId"
            }
            return Result2.Success(fileId)
        }
    }

    /**
     * Resolves true on the first onPageFinished and false on the first onReceivedError. The
     * isActive checks ignore any later callback. This onReceivedError overload also fires for
     * failed subresources, so such an error before the page finishes yields false.
     */
    private suspend fun WebView.waitForPageLoadingResult(): Boolean {
        return suspendCancellableCoroutine { continuation ->
            val mWebViewClient = object : WebViewClient() {
                override fun onPageFinished(view: WebView?, url: String?) {
                    super.onPageFinished(view, url)
                    if (continuation.isActive) {
                        continuation.resume(true)
                    }
                }

                override fun onReceivedError(
                    view: WebView?,
                    request: WebResourceRequest?,
                    error: WebResourceError?
                ) {
                    super.onReceivedError(view, request, error)
                    if (continuation.isActive) {
                        continuation.resume(false)
                    }
                }
            }
            // Replaces the view's client on every call, so only the latest waiter receives
            // callbacks.
            webViewClient = mWebViewClient
        }
    }

    /**
     * Passes the raw JSON-encoded result of evaluateJavascript to the suspended evaluateJs call.
     */
    private class EvaluateJsCallback(
        private val continuation: CancellableContinuation<String>
    ) : ValueCallback<String> {
        override fun onReceiveValue(value: String) {
            continuation.resume(value)
        }
    }

    /** The partner API's client, as the other upload callers get it. */
    private fun retrofitClient(): Retrofit? =
        SpearServiceLoader.getService(INetworkService::class.java)?.getRetrofitClient(GlobalConfig.instance.apiBaseUrl)

    /** One A4 page a sheet, at 300 dpi, without margins. */
    private fun defaultPrintAttributes(): PrintAttributes = PrintAttributes.Builder()
        .setMediaSize(PrintAttributes.MediaSize.ISO_A4)
        .setResolution(PrintAttributes.Resolution("pdf", "pdf", 300, 300))
        .setMinMargins(PrintAttributes.Margins.NO_MARGINS)
        .build()

    /**
     * TAG labels every log line and prefixes the print job name.
     */
    companion object {
        private const val TAG = "GeneratePdfHelper"
    }
}
