/*
 * Captures an activity screenshot and turns it into a Base64 JPEG string for LCP sequence
 * debugging. The bitmap is halved in each dimension, compressed at JPEG quality 50 and encoded
 * without line wraps. The result is discarded if the encoding exceeds the size limit. Every
 * failure path returns an empty string.
 */
package com.dalveren.luban.module.lcp.business

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Matrix
import android.util.Base64
import androidx.annotation.WorkerThread
import com.dalveren.luban.base.logger.LLog
import com.dalveren.luban.common.utils.screen.ScreenUtils
import java.io.ByteArrayOutputStream
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

internal class LcpScreenShot {

    /**
     * Errors during resizing, compression or encoding are printed and reported as an empty string,
     * the same value used for an oversized result.
     */
    fun encodeScreenShot(screenshot: Bitmap): String {
        try {
            return Base64.encodeToString(
                resizeBitmap(screenshot).compressToJpeg(), Base64.NO_WRAP
            ).limitBase64Size()
        } catch (t: Throwable) {
            t.printStackTrace()
        }
        return ""
    }

    fun Bitmap.compressToJpeg(): ByteArray {
        // use closes the stream after its bytes have been copied out.
        return ByteArrayOutputStream().use { stream ->
            compress(Bitmap.CompressFormat.JPEG, 50, stream)
            stream.toByteArray()
        }
    }

    fun resizeBitmap(bitmap: Bitmap): Bitmap {
        val matrix = Matrix()
        // Scales by 0.5 on both axes with filtering: a 1080x2400 bitmap becomes 540x1200, about a
        // quarter of the pixel memory.
        matrix.setScale(0.5f, 0.5f)
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true).let {
            LLog.info("LcpSequence_ScreenShot", "Resized bitmap size: ${it.byteCount / 1024}KB")
            it
        }
    }

    @WorkerThread
    suspend fun createScreenShotBase64(activity: Activity): String {
        LLog.info("LcpSequence_ScreenShot", "Capturing screenshot bitmap...")
        // Suspends until ScreenUtils delivers its callback; the callback's second argument is
        // ignored.
        val bitmap = suspendCoroutine<Bitmap?> {
            ScreenUtils().takeScreenShot(activity) { bitmap, _ ->
                it.resume(bitmap)
            }
        }
        return if (bitmap == null) {
            LLog.info("LcpSequence_ScreenShot", "Fail to capture screenshot, bitmap is null.")
            ""
        } else {
            LLog.info(
                "LcpSequence_ScreenShot", "Screenshot captured, bitmap size: ${bitmap.byteCount / 1024}KB"
            )
            encodeScreenShot(bitmap)
        }
    }

    // Screenshots whose Base64 form exceeds 100 KB are dropped.
    fun String.limitBase64Size(): String {
        LLog.info("LcpSequence_ScreenShot", "Base64 size: ${length / 1024}KB")
        // Integer division truncates. A 103,000-character string gives 100 and is kept, while
        // 103,424 characters or more gives 101 and is dropped.
        if (length / 1024 > 100) {
            LLog.warn("LcpSequence_ScreenShot", "Screenshot size is too large, remove.")
            return ""
        }
        return this
    }
}
