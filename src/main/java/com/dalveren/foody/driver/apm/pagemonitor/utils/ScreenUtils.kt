/*
 * Takes a screenshot of an activity's decor view, shrinks it so its pixel area stays near maxArea,
 * and passes it to a callback together with the time the capture started. On API 26 and later,
 * PixelCopy copies the window into an RGB_565 bitmap and reports back through a handler on the
 * main looper. Older versions read the view's drawing cache on the main dispatcher and scale it.
 * When a capture fails, the callback gets a null bitmap and the same start time.
 */
package com.dalveren.foody.driver.apm.pagemonitor.utils

import android.annotation.SuppressLint
import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Rect
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.PixelCopy
import android.view.View
import android.view.Window
import androidx.annotation.MainThread
import androidx.annotation.RequiresApi
import kotlin.math.ceil
import kotlin.math.sqrt
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import app.logging2.LogManager
import app.threading.HandlerDispatchers

/**
 * maxArea is a budget of pixels (width times height) for the output bitmap, not a limit on each
 * side.
 */
class ScreenUtils(val maxArea: Double) {
    @SuppressLint("ObsoleteSdkInt")
    fun getScreenShot(activity: Activity, callback: (Bitmap?, Long) -> Unit) {
        // PixelCopy exists only from API 26, so older devices use the drawing-cache path.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            getScreenShotV26(activity, callback)
        } else {
            getScreenShotV1(activity, callback)
        }
    }

    // Scale factor that keeps the captured area within maxArea
    private fun getScaleRatio(width: Int, height: Int): Double {
        // For a 1080x1920 view and a maxArea of 82944, the area is 2073600, so the ratio is
        // sqrt(0.04) = 0.2 and the output is 216x384.
        val area = width * height
        return if (area < maxArea) 1.0 else sqrt(maxArea / area)
    }

    @RequiresApi(Build.VERSION_CODES.O)
    private fun getScreenShotV26(activity: Activity, callback: (Bitmap?, Long) -> Unit) {
        val startTimeMs = System.currentTimeMillis()
        val window: Window? = activity.window
        if (window == null) {
            callback(null, startTimeMs)
            LogManager.logInfo("ScreenUtils") { "screenShot failed, activity is null}" }
            return
        }
        try {
            val view = window.decorView
            val scale = getScaleRatio(view.width, view.height)
            // Bitmap.createBitmap rejects zero dimensions, so an unmeasured view returns null
            // here.
            if (view.width == 0 || view.height == 0) {
                LogManager.logInfo("ScreenUtils") { "getScreenShotV26() >>> decorView width/height is 0" }
                callback(null, startTimeMs)
                return
            }

            // Rounding up with ceil and coercing to at least 1 keeps each side at one pixel or
            // more.
            val bitmap = Bitmap.createBitmap(
                ceil(view.width * scale).toInt().coerceAtLeast(1),
                ceil(view.height * scale).toInt().coerceAtLeast(1),
                Bitmap.Config.RGB_565
            )
            val location = IntArray(2)
            view.getLocationInWindow(location)
            // The source rect is in window coordinates, and PixelCopy scales it to fit the smaller
            // bitmap.
            val source = Rect(
                location[0],
                location[1],
                location[0] + view.width,
                location[1] + view.height
            )
            // The copy runs asynchronously, and its result arrives on the main-looper handler. The
            // surrounding try only catches errors thrown while setting up the request.
            PixelCopy.request(
                window,
                source,
                bitmap,
                { copyResult: Int ->
                    if (copyResult == PixelCopy.SUCCESS) {
                        callback(bitmap, startTimeMs)
                        LogManager.logDebug("ScreenUtils") { "screenShot success scale=$scale, maxArea=216.0 * 384.0" }
                    } else {
                        callback(null, startTimeMs)
                        LogManager.logInfo("ScreenUtils") { "screenShot failed with error code: $copyResult" }
                    }
                },
                handler
            )
        } catch (throwable: Throwable) {
            callback(null, startTimeMs)
            LogManager.logInfo("ScreenUtils") { "screenShot failed, ${throwable.stackTraceToString()}" }
        }
    }

    @MainThread
    private fun getScreenShotV1(activity: Activity, callback: (Bitmap?, Long) -> Unit) {
        // The coroutine starts on the main dispatcher so that the view and its drawing cache are
        // read on the main thread.
        GlobalScope.launch(HandlerDispatchers.mainDispatcher) {
            val startTimeMs = System.currentTimeMillis()
            try {
                activity.window?.let {
                    val view = it.decorView
                    // The drawing cache must be enabled before drawingCache is read, and low
                    // quality keeps that cache small.
                    view.isDrawingCacheEnabled = true
                    view.drawingCacheQuality = View.DRAWING_CACHE_QUALITY_LOW
                    val scale = getScaleRatio(view.width, view.height)
                    if (view.width == 0 || view.height == 0) {
                        callback(null, startTimeMs)
                        return@launch
                    }
                    // The scale ratio matches the PixelCopy path, and filter false uses
                    // nearest-neighbour sampling.
                    val bitmap = Bitmap.createScaledBitmap(
                        view.drawingCache,
                        ceil(view.width * scale).toInt().coerceAtLeast(1),
                        ceil(view.height * scale).toInt().coerceAtLeast(1),
                        false
                    )
                    // The cache is turned off only after the scaled copy has been made from it.
                    view.isDrawingCacheEnabled = false
                    callback(bitmap, startTimeMs)
                    Log.d("ScreenUtils", "screenShot success, scale=$scale, maxArea=${maxArea}")
                }
            } catch (throwable: Throwable) {
                callback(null, startTimeMs)
                Log.d("ScreenUtils", "screenShot failed, ${throwable.stackTraceToString()}")
            }
        }
    }

    companion object {
        /**
         * One main-looper Handler is created lazily and shared by every instance.
         */
        private val uiHandler by lazy {
            Handler(Looper.getMainLooper())
        }

        private val handler: Handler get() = uiHandler
    }
}
