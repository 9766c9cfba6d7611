/*
 * A gesture overlay used as a signature pad. Strokes stay on screen, with fading off and multiple
 * strokes allowed, and can be saved as a bitmap cropped to their bounds and optionally scaled.
 * saveSignature returns null for an empty path. Otherwise it captures the stroke area through the
 * drawing cache below API 26, or through a PixelCopy of the activity window from API 26. Both
 * capture paths resume the suspended coroutine once, with a bitmap or an exception. signatureEmpty
 * exposes whether the pad is blank, and clearSignature sets it back to true.
 */
package com.dalveren.foody.driver.ui

import android.content.Context
import android.gesture.GestureOverlayView
import android.graphics.Bitmap
import android.graphics.Rect
import android.graphics.RectF
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.PixelCopy
import android.view.Window
import androidx.annotation.RequiresApi
import androidx.annotation.WorkerThread
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import driver.binding.SignaturePadGestureListener
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.suspendCancellableCoroutine
import app.logging2.logDebug
import app.logging2.logInfo
import app.util3.findActivity
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

class SignaturePadView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet?, defStyleAttr: Int = 0
) : GestureOverlayView(context, attrs, defStyleAttr) {

    /**
     * PixelCopy delivers its result callback on this main-thread handler.
     */
    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * The starting value reflects whether the gesture path is empty at construction.
     */
    val signatureEmptyData = MutableLiveData(gesturePath.isEmpty)
    val signatureEmpty: LiveData<Boolean> = signatureEmptyData
    private val gestureListener = SignaturePadGestureListener(this)

    init {
        initGestureOverlay()
    }

    fun initGestureOverlay() {
        // With fading off and a very large fade offset, strokes stay visible. The 0.1 length
        // threshold lets very short strokes such as dots count.
        isFadeEnabled = false
        fadeOffset = 100000L
        gestureStrokeLengthThreshold = 0.1f
        addOnGesturePerformedListener { _, _ -> }
        addOnGestureListener(gestureListener)
        gestureStrokeType = GestureOverlayView.GESTURE_STROKE_TYPE_MULTIPLE
    }

    /**
     * The path is checked before capture, so a blank pad costs no screenshot. The captured bitmap
     * is then scaled by resize.
     */
    @WorkerThread
    suspend fun saveSignature(scale: Double): Bitmap? {
        if (gesturePath.isEmpty) {
            logDebug("SignaturePadView") { "User didn't sign anything" }
            return null
        }
        val signBitmap: Bitmap = captureBitmap()
        return signBitmap.resize(scale)
    }

    suspend fun captureBitmap(): Bitmap = suspendCancellableCoroutine {
        // Below API 26 the view's own drawing cache is used. From API 26 the pixels are copied
        // from the window.
        if (Build.VERSION.SDK_INT < 26) captureDrawingCache(it) else capturePixels(it)
    }

    fun Bitmap.resize(scale: Double?): Bitmap {
        // A null scale, or one outside (0, 1], returns this bitmap unchanged. Example: scale 0.5
        // on a 400x200 bitmap gives 200x100.
        if (scale == null || scale > 1 || scale <= 0) return this
        var resizedBitmap: Bitmap
        var isRecycleOriginBitmap = true
        try {
            resizedBitmap = Bitmap.createScaledBitmap(
                this,
                (this.width * scale).toInt(),
                (this.height * scale).toInt(),
                true
            )
            // createScaledBitmap can return the source itself when the size does not change, and
            // then the source must not be recycled.
            if (resizedBitmap == this) {
                isRecycleOriginBitmap = false
            }
        } catch (e: Exception) {
            logInfo("SignaturePadView") { e.message.toString() }
            throw e
        } finally {
            // The source is recycled both after a successful scale and when scaling throws, so
            // callers must use only the returned bitmap.
            if (isRecycleOriginBitmap) {
                this.recycle()
            }
        }
        return resizedBitmap
    }

    private fun captureDrawingCache(continuation: CancellableContinuation<Bitmap>) {
        isDrawingCacheEnabled = true
        val boundingBox = RectF()
        gesturePath.computeBounds(boundingBox, false)
        val intBoundingBox = Rect()
        boundingBox.roundOut(intBoundingBox)
        // Left and top are padded by half a stroke width and clamped at 0. Width and height grow
        // by a full stroke width, clamped to the cache edge. Example: bounds from 10 to 110 with a
        // 12px stroke give left 4 and width 112.
        val left = (intBoundingBox.left - (gestureStrokeWidth / 2).toInt()).coerceAtLeast(0)
        val top = (intBoundingBox.top - (gestureStrokeWidth / 2).toInt()).coerceAtLeast(0)
        val width = (intBoundingBox.width() + gestureStrokeWidth.toInt()).coerceAtMost(drawingCache.width - left)
        val height = (intBoundingBox.height() + gestureStrokeWidth.toInt()).coerceAtMost(drawingCache.height - top)
        continuation.resume(Bitmap.createBitmap(drawingCache, left, top, width, height))
        destroyDrawingCache()
    }

    @RequiresApi(26)
    private fun capturePixels(continuation: CancellableContinuation<Bitmap>) {
        val visibleBox = Rect()
        // Without an activity window there is nothing to copy, so the coroutine resumes with an
        // exception.
        val window = context.findActivity()?.window
        if (window == null) {
            continuation.resumeWithException(RuntimeException("Could not get windows from GestureOverlayView"))
            return
        }
        getGlobalVisibleRect(visibleBox)
        val boundingBox = RectF()
        gesturePath.computeBounds(boundingBox, false)
        val intBoundingBox = Rect()
        boundingBox.roundOut(intBoundingBox)
        // PixelCopy scales the source rect to fill this destination bitmap.
        val bitmap = Bitmap.createBitmap(
            intBoundingBox.width() + gestureStrokeWidth.toInt() * 2,
            intBoundingBox.height() + gestureStrokeWidth.toInt() * 2,
            Bitmap.Config.ARGB_4444
        )
        // The bounds grow by half a stroke on each side and are clamped to the view's visible
        // size, staying in view-local coordinates.
        intBoundingBox.left = (intBoundingBox.left - (gestureStrokeWidth / 2).toInt()).coerceAtLeast(0)
        intBoundingBox.top = (intBoundingBox.top - (gestureStrokeWidth / 2).toInt()).coerceAtLeast(0)
        intBoundingBox.right = (intBoundingBox.right + (gestureStrokeWidth / 2).toInt()).coerceAtMost(visibleBox.width())
        intBoundingBox.bottom = (intBoundingBox.bottom + (gestureStrokeWidth / 2).toInt()).coerceAtMost(visibleBox.height())
        pixelCopyScreenshot(continuation, window, visibleBox, intBoundingBox, bitmap)
    }

    @RequiresApi(26)
    fun pixelCopyScreenshot(
        continuation: CancellableContinuation<Bitmap>, window: Window, visibleBox: Rect, gestureBoundingBox: Rect,
        bitmap: Bitmap
    ) {
        // Adding the view's global visible origin turns the view-local bounds into window
        // coordinates for PixelCopy.
        val bitmapLeft = visibleBox.left + gestureBoundingBox.left
        val bitmapTop = visibleBox.top + gestureBoundingBox.top
        val bitmapRight = visibleBox.left + gestureBoundingBox.right
        val bitmapBottom = visibleBox.top + gestureBoundingBox.bottom

        PixelCopy.request(window, Rect(bitmapLeft, bitmapTop, bitmapRight, bitmapBottom),
            bitmap, { result -> if (result == PixelCopy.SUCCESS) continuation.resume(bitmap) else
                continuation.resumeWithException(RuntimeException("Get screenshot fail, error code: $result")) },
            mainHandler)
    }

    fun clearSignature() {
        // clear(false) clears the strokes without animation. The empty flag is posted, so this
        // works from any thread.
        clear(false)
        signatureEmptyData.postValue(true)
    }

    companion object
}
