/*
 * Turns raw image bytes into a rotated, possibly downscaled and cropped JPEG written to a stream.
 * The source is decoded once, and a single matrix collects the rotation and any scale. A crop
 * rectangle found in the scaled size is mapped back to source pixels. One `createBitmap` call then
 * applies both the crop and the matrix before compressing.
 */
package com.dalveren.foody.camera.impl

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.graphics.Rect
import java.io.FileOutputStream
import app.logging2.LogManager
import app.camera2.CompressConfig
import app.camera2.ImageSize2

object BitmapFactoryCompressor : Compressor() {

    private const val TAG = "BitmapFactoryCompressor"

    override val tag = TAG

    override fun compress(fos: FileOutputStream, data: ByteArray, config: CompressConfig) {
        // When the bytes can't be decoded, the exception is thrown and nothing is written to the
        // stream.
        val src = BitmapFactory.decodeByteArray(data, 0, data.size) ?: throw IllegalArgumentException(
            "fail to decode bitmap from bytes"
        )
        val matrix = Matrix()
        val rotation = config.saveRotation
        LogManager.logWarning(TAG) { "compress() >>> rotation: $rotation" }
        matrix.postRotate(rotation.toFloat())
        var bitmapSize = ImageSize2(src.width, src.height)
        bitmapSize.resizeTo720p {
            bitmapSize = it

            val sx = it.width / src.width.toFloat()
            val sy = it.height / src.height.toFloat()
            LogManager.logWarning(TAG) { "compress() >>> scale: $sx, $sy" }
            // Scaling is added after the rotation, so the two combine. For example, a 1440x1080
            // source resized to 960x720 gives sx = sy ≈ 0.667.
            matrix.postScale(sx, sy)
        }
        var targetBitmapRect = Rect(0, 0, src.width, src.height)
        bitmapSize.cropToRatio(config.targetRatio) {
            // The crop is mapped back to source pixels. With a 960-wide size and a 1440-wide
            // source, left 120 becomes 120*1440/960 = 180. Multiplying before dividing keeps the
            // integer precision.
            targetBitmapRect = Rect(
                it.left * src.width / bitmapSize.width,
                it.top * src.height / bitmapSize.height,
                it.right * src.width / bitmapSize.width,
                it.bottom * src.height / bitmapSize.height
            )
        }
        val bitmap = Bitmap.createBitmap(src, targetBitmapRect.left, targetBitmapRect.top, targetBitmapRect.width(), targetBitmapRect.height(), matrix, false)
        // `createBitmap` can return the source itself, so the source is recycled only when it is a
        // separate object.
        if (bitmap != src) {
            src.recycle()
        }
        bitmap.compress(Bitmap.CompressFormat.JPEG, config.quality, fos)
        // The stream is left open for the caller.
        bitmap.recycle()
    }
}
