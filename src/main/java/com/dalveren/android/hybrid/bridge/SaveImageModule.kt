/*
 * Handles a web-page bridge call that saves an image into the device's shared image collection and
 * answers with a response code of 1 for success or 0 for failure. onBridgeCalled checks the
 * request, requires an Activity context and, below Android Q, the storage write permission. It
 * then either decodes an inline data string in saveBase64 or downloads the URL in execute, each on
 * a coroutine launched in GlobalScope. Both paths first insert a MediaStore entry through
 * createPhotoUri and then write the bytes to that entry's output stream, and every exit path calls
 * respond.
 */
package com.dalveren.android.hybrid.bridge

import android.Manifest
import android.app.Activity
import android.content.ContentValues
import android.content.Context
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import android.util.Base64
import androidx.annotation.VisibleForTesting
import androidx.annotation.WorkerThread
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.dalveren.android.foody.kit.common.LazyFactory
import com.dalveren.android.network.service.INetworkService
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.logging2.LogManager
import okhttp3.Request
import app.image2.SaveImageRequest
import app.image2.SaveImageResponse
import app.image2.isImageData
import app.image2.extractData
import app.services.SpearServiceLoader
import app.threading.HandlerDispatchers
import com.dalveren.apm.filecache.service.common.safelyUse
import app.json.holder.WebViewHandler

/**
 * saveImage JsBridge.
 *
 * Saves the image given by URL or by a base64 data string to the shared image collection.
 *
 * -----
 * * Response:
 * 1 -> success, 0 -> failure
 */
class SaveImageModule(context: Context) : WebViewHandler<SaveImageRequest, SaveImageResponse>(
        context, SaveImageRequest::class.java, SaveImageResponse::class.java) {
    /**
     * The service is looked up on first access through getNetworkService and may be null, in which
     * case URL saves are answered with FAILURE.
     */
    private val networkService: Lazy<INetworkService?> = LazyFactory.create {
        SpearServiceLoader.getService(INetworkService::class.java)
    }

    fun hasStoragePermission(context: Context): Boolean {
        // From Q onward this returns true without any check; on earlier versions the result
        // depends on whether WRITE_EXTERNAL_STORAGE has been granted.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // Starting [Build.VERSION_CODES.Q] app can save file to external storage directly
            true
        } else {
            ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
        }
    }

    suspend fun createPhotoUri(filename: String): Uri? {
        // On Q and later the primary external volume is used; older versions fall back to the
        // legacy external content URI.
        val imageCollection = if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY)
        else MediaStore.Images.Media.EXTERNAL_CONTENT_URI

        return withContext(HandlerDispatchers.getIoDispatcher()) {
            val newImageDetails = ContentValues().apply {
                // Only the display name is set, and ".jpg" is always appended, so a filename of
                // "cat" becomes "cat.jpg" whatever the real image format is.
                put(MediaStore.Images.Media.DISPLAY_NAME, "$filename.jpg")
            }
            // insert may return null, and both callers treat a null result as a failure.
            context.contentResolver.insert(imageCollection, newImageDetails)
        }
    }

    @WorkerThread
    suspend fun execute(networkService: INetworkService, request: SaveImageRequest, context: Context) {
        // Exceptions thrown by the insert are captured here, so they are logged and answered with
        // FAILURE instead of ending the coroutine.
        val imageUriResult = kotlin.runCatching { createPhotoUri(request.filename) }
        val uri = imageUriResult.getOrNull()

        if (uri == null) {
            LogManager.logInfo(TAG) { "execute() >>> fail to generate image uri for some reason:" + imageUriResult.exceptionOrNull() }
            respond(FAILURE)
            return
        }

        // download resource from URL
        val responseResult = kotlin.runCatching {
            // A malformed URL makes the builder throw, and runCatching turns that into the failure
            // branch below.
            val req = Request.Builder().url(request.imageUrl).build()
            networkService.execute(req)
        }
        if (responseResult.isFailure) {
            LogManager.logInfo(TAG) { "execute() >>> fail to req for some reason:" + responseResult.exceptionOrNull() }
            respond(FAILURE)
            return
        }

        val response = responseResult.getOrNull()
        val body = response?.body
        // A missing body or a non-2xx status both fail, and any body that is present is closed
        // first so the connection is released.
        if (body == null || response?.isSuccessful != true) {
            LogManager.logInfo(TAG) { "execute() >>> empty body or error status:" + response?.code }
            body?.close()
            respond(FAILURE)
            return
        }

        val result = withContext(HandlerDispatchers.getIoDispatcher()) {
            runCatching {
                // body.use closes the response body after the copy finishes or fails, and a null
                // output stream is thrown so it also ends up in runCatching.
                body.use { b ->
                    (context.contentResolver.openOutputStream(uri, "w") ?: throw IllegalStateException("null output stream")).safelyUse {
                        // copyTo streams the data in chunks, so the whole image is never held in
                        // memory.
                        b.byteStream().copyTo(it!!) // save file to uri.
                    }
                }
            }
        }

        if (result.isFailure) {
            LogManager.logInfo(TAG) { "execute() >>> failure for some reason:\n" + result.exceptionOrNull() }
        } else {
            LogManager.logWarning(TAG) { "execute() >>> download image success and insert uri:" + uri }
        }
        respond(if (result.isSuccess) SUCCESS else FAILURE)
    }

    @VisibleForTesting
    override fun onBridgeCalled(request: SaveImageRequest?) {
        if (request == null) {
            LogManager.logVerbose(TAG) { "onBridgeCalled() >>> miss request" }
            respond(FAILURE)
            return
        }
        if (!request.isValid()) {
            LogManager.logVerbose(TAG) { "onBridgeCalled() >>> invalid params:\nurl:${request.imageUrl}\nfile.name${request.filename}" }
            respond(FAILURE)
            return
        }
        LogManager.logDebug(TAG) { "onBridgeCalled() >>> params:\nurl:${request.imageUrl}\nfile.name${request.filename}" }

        // context must be an activity.
        val ctx = context as? Activity
        // An Activity is required because requestPermissions needs one, and the same Activity is
        // later passed to execute.
        if (ctx == null) {
            LogManager.logVerbose(TAG) { "onBridgeCalled() >>> miss context" }
            respond(FAILURE)
            return
        }

        // check and handle permission.
        if (!hasStoragePermission(ctx)) {
            LogManager.logVerbose(TAG) { "onBridgeCalled() >>> need permission request" }
            // The permission is requested, but this call still answers FAILURE; the page has to
            // call again after the permission is granted, and this class does not handle the
            // permission result.
            ActivityCompat.requestPermissions(ctx, arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), REQUEST_CODE)
            respond(FAILURE)
            return
        }

        // Inline data strings take this path on the IO dispatcher and never need the network
        // service.
        if (request.imageUrl.isImageData()) {
            GlobalScope.launch(HandlerDispatchers.getIoDispatcher()) {
                saveBase64(request)
            }
            return
        }

        val service = getNetworkService()
        if (service == null) {
            LogManager.logVerbose(TAG) { "onBridgeCalled() >>> fail to get service" }
            respond(FAILURE)
            return
        }
        // execute runs on the API dispatcher and switches to the IO dispatcher itself for the
        // insert and the file write.
        GlobalScope.launch(HandlerDispatchers.getApiDispatcher()) {
            execute(service, request, ctx)
        }
    }

    suspend fun saveBase64(request: SaveImageRequest) {
        // The catch also covers Base64.decode, which throws IllegalArgumentException on malformed
        // input, and any exception from createPhotoUri.
        try {
            val raw = request.imageUrl.extractData()
            val bytes = Base64.decode(raw, Base64.DEFAULT)

            val uri = createPhotoUri(request.filename)
            if (uri == null) {
                LogManager.logInfo(TAG) { "saveBase64() >>> failed to create image file" }
                respond(FAILURE)
                return
            }

            // If no stream is returned, the safe call skips the block and control falls through to
            // the failure lines; otherwise the return inside the block exits saveBase64 right
            // after SUCCESS is sent.
            context.contentResolver.openOutputStream(uri, "w")?.safelyUse {
                it!!.write(bytes)
                respond(SUCCESS)
                return
            }

            LogManager.logInfo(TAG) { "saveBase64() >>> failed to open image file" }
            respond(FAILURE)
        } catch (t: Throwable) {
            LogManager.logInfo(TAG) { "onBridgeCalled() >>> failed saving base64 str, err: ${t.message}" }
            respond(FAILURE)
        }
    }

    override fun getActionName(): String {
        return "saveImage"
    }

    /**
     * The first call here triggers the service lookup, and later calls reuse the same result.
     */
    fun getNetworkService(): INetworkService? {
        return networkService.value
    }

    companion object {
        private const val TAG = "bridge.saveImage"
        private const val REQUEST_CODE = 233

        /**
         * These shared response instances carry code 1 for success and code 0 for failure.
         */
        val SUCCESS = SaveImageResponse(1)
        val FAILURE = SaveImageResponse(0)
    }
}
