/*
 * Exposes an Android GestureOverlayView to React Native as a signature pad: props set size, stroke
 * color and width, and the "resign" and "signDone" commands clear or capture the drawing. signDone
 * crops the drawn strokes out of the view, using the drawing cache before API 26 and PixelCopy on
 * the activity window after that. It can scale the crop down, writes it as a JPEG on a coroutine,
 * and sends the file path or a failure back to JS as direct events. All views share the lazily
 * fetched cache directory and the main-thread handler that receives PixelCopy results.
 */
package com.dalveren.foody.driver.react.viewmanager

import android.gesture.GestureOverlayView
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Rect
import android.graphics.RectF
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.view.PixelCopy
import android.view.ViewGroup
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import app.threading.HandlerDispatchers
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.ReadableArray
import com.facebook.react.common.MapBuilder
import com.facebook.react.uimanager.ThemedReactContext
import com.facebook.react.uimanager.annotations.ReactProp
import com.facebook.react.uimanager.events.RCTEventEmitter
import com.dalveren.android.foody.kit.common.LazyFactory
import com.dalveren.apm.filecache.service.FileCacheService
import com.dalveren.apm.filecache.service.ICacheDir
import com.dalveren.apm.filecache.service.clean.CleanStrategyBuilder
import com.dalveren.apm.filecache.service.clean.TriggerType
import com.dalveren.react.anotation.ReactViewManager
import com.dalveren.react.module.BaseViewManager
import app.logging2.LogManager
import app.util3.FileUtils2
import java.io.File
import java.io.FileOutputStream
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

@ReactViewManager("GestureOverlayView")
class GestureOverlayViewManager : BaseViewManager<GestureOverlayView>() {

    /**
     * Fetched only on first access, which happens inside saveAsFile on the worker coroutine. File
     * paths are built by appending a file name straight onto this directory's path string.
     */
    private val mSignatureFile: ICacheDir by LazyFactory.create {
        FileCacheService.fetch(
            name = "signature",
            keep = true,
            strategy = CleanStrategyBuilder.count(
                triggerType = TriggerType.OBSERVE,
                count = 10
            )
        )
    }

    /**
     * PixelCopy posts its finished callback here, so capture results arrive on the main thread
     * before the save work is moved to a coroutine.
     */
    private val mainThreadHandler: Handler = Handler(Looper.getMainLooper())

    companion object {

        private const val TAG = "GestureOverlayViewManager"

        private const val EVENT_SIGN_CAPTURE_SUCCESS = "onSignCaptureSuccess"
        private const val EVENT_SIGN_CAPTURE_FAIL = "onSignCaptureFail"

        private const val COMMAND_RESIGN = "resign"
        private const val COMMAND_SIGN_DONE = "signDone"

        // receiveCommand dispatches on these ints; getCommandsMap maps the JS command names onto
        // them.
        private const val COMMAND_ID_RESIGN = 1
        private const val COMMAND_ID_SIGN_DONE = 2

        // Key under which the success event carries the saved file path.
        private const val SUCCESS_SIGNATURE_URI = "uri"

        // Failure events always carry the fixed ERROR_MSG under this key; the real throwable
        // message only goes to the log.
        private const val ERROR_MESSAGE_KEY = "reason"

        private const val ERROR_MSG = "System error"
    }

    /**
     * The String overload of receiveCommand resolves command names through this map, so a name
     * missing here is never executed.
     */
    override fun getCommandsMap(): MutableMap<String, Int> {
        return MapBuilder.of(
            COMMAND_RESIGN, COMMAND_ID_RESIGN,
            COMMAND_SIGN_DONE, COMMAND_ID_SIGN_DONE
        )
    }

    /**
     * Registers both capture results as direct events, delivered to the component's
     * onSignCaptureSuccess and onSignCaptureFail props.
     */
    override fun getExportedCustomDirectEventTypeConstants(): MutableMap<String, Any> {
        return MapBuilder.of(
            EVENT_SIGN_CAPTURE_SUCCESS, MapBuilder.of("registrationName", EVENT_SIGN_CAPTURE_SUCCESS),
            EVENT_SIGN_CAPTURE_FAIL, MapBuilder.of("registrationName", EVENT_SIGN_CAPTURE_FAIL),
        )
    }

    @ReactProp(name = "height")
    fun setHeight(view: GestureOverlayView, height: Int) {
        view.run {
            // When the view has no layout params the prop is ignored. Assigning the same params
            // object back makes the view request a new layout, and the raw int is applied as
            // pixels.
            layoutParams?.apply {
                this.height = height
                layoutParams = this
            }
        }
    }

    @ReactProp(name = "width")
    fun setWidth(view: GestureOverlayView, width: Int) {
        view.run {
            layoutParams?.apply {
                this.width = width
                layoutParams = this
            }
        }
    }

    @ReactProp(name = "gestureColor")
    fun setGestureColor(view: GestureOverlayView, colorStr: String) {
        // Color.parseColor throws on strings it cannot parse; the error is logged and the previous
        // color stays in effect.
        try {
            val parsedColor = Color.parseColor(colorStr)
            view.gestureColor = parsedColor
            // The same color is applied whether or not the stroke has been recognized yet, so ink
            // looks the same in both states.
            view.uncertainGestureColor = parsedColor
        } catch (e: Exception) {
            LogManager.logInfo(TAG) { e.message.toString() }
        }
    }

    @ReactProp(name = "gestureWidth")
    fun setGestureWidth(view: GestureOverlayView, gestureWidth: Int) {
        view.run {
            // getViewScreenShot also reads this width, padding the crop by half of it on each side
            // so thick strokes are not clipped.
            gestureStrokeWidth = gestureWidth.toFloat()
        }
    }

    override fun createViewInstance(reactContext: ThemedReactContext): GestureOverlayView {
        return GestureOverlayView(reactContext).apply {
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            setBackgroundColor(Color.WHITE)
            // With fading off and a very long fade offset, strokes stay on screen until resign
            // clears them.
            isFadeEnabled = false
            fadeOffset = 100000L
            gestureColor = Color.BLACK
            // A tiny length threshold lets short strokes and dots count as part of the signature.
            gestureStrokeLengthThreshold = 0.1f
            // Multiple-stroke mode gathers every stroke into one gesture, so gesturePath holds the
            // whole signature.
            gestureStrokeType = GestureOverlayView.GESTURE_STROKE_TYPE_MULTIPLE
            orientation = GestureOverlayView.ORIENTATION_VERTICAL
            uncertainGestureColor = Color.BLACK

            addOnGesturePerformedListener { _, _ ->
            }
        }
    }

    @Deprecated("Deprecated in Java")
    override fun receiveCommand(root: GestureOverlayView, commandId: Int, args: ReadableArray?) {
        // Unknown command ids are ignored without reporting anything to JS.
        when (commandId) {
            COMMAND_ID_RESIGN -> {
                resign(root)
            }
            COMMAND_ID_SIGN_DONE -> {
                signDone(root, args)
            }
            else -> {}
        }
    }

    override fun receiveCommand(root: GestureOverlayView, commandId: String?, args: ReadableArray?) {
        // A null or unregistered name maps to null and the command is dropped.
        val parsedCommandId = commandsMap[commandId]
        if (parsedCommandId != null) {
            receiveCommand(root, parsedCommandId, args)
        }
    }

    private fun resign(root: GestureOverlayView) {
        // Clears the strokes immediately, without the fade-out animation.
        root.clear(false)
    }

    private fun signDone(root: GestureOverlayView, args: ReadableArray?): GestureOverlayView {
        // An empty path means nothing was drawn, so a fail event is sent and no capture is
        // attempted.
        if (root.gesturePath.isEmpty) {
            reportErrorMsg(root, Exception("User didn't sign anything."))
        } else {
            var targetFixedScalingRatio: Double? = null
            // The ratio is read only when exactly one argument is passed; in every other case it
            // stays null and resize leaves the bitmap unchanged.
            if (null != args && 1 == args.size()) {
                try {
                    targetFixedScalingRatio = args.getDouble(0)
                } catch (e: Exception) {
                    LogManager.logInfo(TAG) { e.message.toString() }
                }
            }
            // This catch handles only synchronous failures, such as a missing activity window.
            // Asynchronous failures are reported by the PixelCopy listener or by
            // safelyRunOnWorkerThread.
            try {
                getViewScreenShot(root) {
                    safelyRunOnWorkerThread(root) {
                        // Scaling, compression and file I/O block, so they run on the coroutine
                        // rather than the main thread.
                        val filePath = saveAsFile(resize(it, targetFixedScalingRatio))
                        if (filePath == null) {
                            reportErrorMsg(root, Throwable("Save file failed."))
                        } else {
                            submitPictureData(root, filePath)
                        }
                    }
                }
            } catch (t: Throwable) {
                reportErrorMsg(root, t)
            }
        }
        return root
    }

    private fun safelyRunOnWorkerThread(view: GestureOverlayView, block: () -> Unit) {
        // Uses the context's lifecycle scope when the context is a LifecycleOwner and GlobalScope
        // otherwise; any throwable from the block becomes a fail event.
        val lifecycleScope = (view.context as? LifecycleOwner)?.lifecycleScope
            ?: GlobalScope
        lifecycleScope.launch(HandlerDispatchers.defaultDispatcher()) {
            try {
                block.invoke()
            } catch (t: Throwable) {
                reportErrorMsg(view, t)
            }
        }
    }

    private fun getViewScreenShot(view: GestureOverlayView, callback: (Bitmap) -> Unit) {
        var topOffset: Int
        var leftOffset: Int
        val getSubBitmapWidth: Int
        val getSubBitmapHeight: Int
        // Example: gesture bounds (40,30)-(240,130) with stroke width 12 give left 34, top 24,
        // width 212 and height 112, each clamped so the crop stays inside the drawing cache.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            // Crop the drawing cache to the gesture bounds, widened by the stroke width
            view.isDrawingCacheEnabled = true

            val boundsF = RectF()
            view.gesturePath.computeBounds(boundsF, false)
            val boundsInParent = Rect()
            boundsF.roundOut(boundsInParent)
            leftOffset = (boundsInParent.left - (view.gestureStrokeWidth / 2).toInt()).coerceAtLeast(0)
            topOffset = (boundsInParent.top - (view.gestureStrokeWidth / 2).toInt()).coerceAtLeast(0)
            getSubBitmapWidth =
                (boundsInParent.width() + view.gestureStrokeWidth.toInt()).coerceAtMost(view.drawingCache.width - leftOffset)
            getSubBitmapHeight =
                (boundsInParent.height() + view.gestureStrokeWidth.toInt()).coerceAtMost(view.drawingCache.height - topOffset)
            callback(
                Bitmap.createBitmap(
                    view.drawingCache,
                    leftOffset,
                    topOffset,
                    getSubBitmapWidth,
                    getSubBitmapHeight
                )
            )

            // The callback runs synchronously, so the cache is released only after the cropped
            // bitmap has been handed on.
            view.destroyDrawingCache()
        } else {
            val viewVisibleRect = Rect()
            // Throws when no current activity exists; signDone's catch turns this into a fail
            // event.
            val activityWindow = ((view.context as? ThemedReactContext)?.currentActivity)?.window
                ?: throw RuntimeException("Could not get windows from GestureOverlayView")
            view.getGlobalVisibleRect(viewVisibleRect)

            val boundsF = RectF()
            view.gesturePath.computeBounds(boundsF, false)
            val boundsInParent = Rect()
            boundsF.roundOut(boundsInParent)
            leftOffset = (boundsInParent.left - (view.gestureStrokeWidth / 2).toInt()).coerceAtLeast(0)
            topOffset = (boundsInParent.top - (view.gestureStrokeWidth / 2).toInt()).coerceAtLeast(0)

            boundsInParent.left = leftOffset
            boundsInParent.top = topOffset
            // Right and bottom are padded by half the stroke width but clamped to the visible
            // size, so strokes outside the visible part of the view are cut off.
            boundsInParent.right = (boundsInParent.right + (view.gestureStrokeWidth / 2).toInt()).coerceAtMost(
                viewVisibleRect.width()
            )
            boundsInParent.bottom = (boundsInParent.bottom + (view.gestureStrokeWidth / 2).toInt()).coerceAtMost(
                viewVisibleRect.height()
            )

            // Translate the gesture bounds into window coordinates for PixelCopy
            leftOffset = viewVisibleRect.left + boundsInParent.left
            topOffset = viewVisibleRect.top + boundsInParent.top
            // Despite their names, these two values hold the right and bottom edges in window
            // coordinates. Example: visible rect top 200 and bounds (34,24)-(246,136) give the
            // source rect (34,224)-(246,336) and a 212x112 bitmap.
            getSubBitmapWidth = viewVisibleRect.left + boundsInParent.right
            getSubBitmapHeight = viewVisibleRect.top + boundsInParent.bottom
            val boundsWithStrokeWidth = Bitmap.createBitmap(
                getSubBitmapWidth - leftOffset,
                getSubBitmapHeight - topOffset,
                Bitmap.Config.ARGB_8888
            )

            // A resultCode of 0 is PixelCopy.SUCCESS; the listener runs on mainThreadHandler.
            val listener = PixelCopy.OnPixelCopyFinishedListener { resultCode ->
                if (resultCode != 0) {
                    reportErrorMsg(view, Exception("Get screenshot fail, error code: $resultCode"))
                } else {
                    callback(boundsWithStrokeWidth)
                }
            }
            PixelCopy.request(
                activityWindow,
                Rect(leftOffset, topOffset, getSubBitmapWidth, getSubBitmapHeight),
                boundsWithStrokeWidth,
                listener,
                mainThreadHandler,
            )
        }
    }

    internal fun resize(bitmap: Bitmap, targetFixedScalingRatio: Double?): Bitmap {
        // Only ratios in (0, 1] scale the bitmap; null, zero, negative and values above 1 return
        // the input unchanged. Example: 212x112 at 0.5 becomes 106x56, and the original is
        // recycled.
        if (targetFixedScalingRatio == null || targetFixedScalingRatio > 1f || targetFixedScalingRatio <= 0f) {
            return bitmap
        }
        var flagRecycle = true
        return try {
            val result = Bitmap.createScaledBitmap(
                bitmap,
                (bitmap.width * targetFixedScalingRatio).toInt(),
                (bitmap.height * targetFixedScalingRatio).toInt(),
                true
            )
            // createScaledBitmap can return the input itself when the size does not change, as
            // with ratio 1, so that bitmap must not be recycled.
            if (result === bitmap) flagRecycle = false
            result
        } catch (t: Exception) {
            // On a scaling failure the original is returned and must stay usable, so it is not
            // recycled.
            flagRecycle = false
            LogManager.logInfo(TAG) { t.message.toString() }
            bitmap
        } finally {
            if (flagRecycle) bitmap.recycle()
        }
    }

    private fun saveAsFile(
        bitmap: Bitmap,
        compressFormat: Bitmap.CompressFormat = Bitmap.CompressFormat.JPEG,
    ): String? {
        return try {
            val path = mSignatureFile.path
            // The file name comes from the current millisecond, and the extension is always .jpg
            // whatever compressFormat is passed.
            val tempFilePath = System.currentTimeMillis().toString() + ".jpg"
            LogManager.logWarning(TAG) { "saveAsFile() >>> tempFilePath: $tempFilePath" }
            val filePath = "$path$tempFilePath"
            val file = File(filePath)
            FileUtils2.createFile(file)

            // use closes the stream even if compress throws; the image is written at quality 70.
            FileOutputStream(file).use { fos ->
                bitmap.compress(compressFormat, 70, fos)
                fos.flush()
            }
            filePath
        } catch (t: Throwable) {
            LogManager.logInfo(TAG) { "saveAsFile() >>> failed: $t" }
            // Any failure yields null, which signDone turns into a fail event.
            null
        }
    }

    /**
     * The event is addressed to view.id; when the context is not a ThemedReactContext, nothing is
     * sent.
     */
    internal fun submitPictureData(view: GestureOverlayView, data: String) {
        LogManager.logWarning(TAG) { "Send image data $data" }
        (view.context as? ThemedReactContext)?.apply {
            getJSModule(RCTEventEmitter::class.java).receiveEvent(
                view.id, EVENT_SIGN_CAPTURE_SUCCESS,
                Arguments.createMap().apply {
                    putString(SUCCESS_SIGNATURE_URI, data)
                }
            )
        }
    }

    /**
     * The event always sends the generic message, never exp's own text.
     */
    internal fun reportErrorMsg(view: GestureOverlayView, exp: Throwable) {
        LogManager.logInfo(TAG) { exp.message.toString() }
        (view.context as? ThemedReactContext)?.apply {
            getJSModule(RCTEventEmitter::class.java).receiveEvent(
                view.id, EVENT_SIGN_CAPTURE_FAIL,
                Arguments.createMap().apply {
                    putString(ERROR_MESSAGE_KEY, ERROR_MSG)
                }
            )
        }
    }
}
