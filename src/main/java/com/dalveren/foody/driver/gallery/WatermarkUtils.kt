/*
 * Stamps a view onto a photo. The file is decoded, the view is drawn into a bitmap of its current
 * size, and that bitmap is scaled to the photo's width and drawn along the bottom edge of a
 * mutable copy, which Storage then saves. Each helper catches any Throwable, logs it and returns
 * null. mergeWatermarkToFile recycles every bitmap it creates, so none of them can be used after
 * it returns.
 */
package com.dalveren.foody.driver.gallery

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.view.View
import app.logging2.logInfo
import com.dalveren.foody.camera.impl.Storage

object WatermarkUtils {
    /**
     * 将水印合并到指定路径的图片上
     * @param filePath 原图片路径
     * @param view 水印 View
     * @return 合成水印后新图片的路径
     */
    fun mergeWatermarkToFile(filePath: String, view: View): String? {
        // If decoding returns null, the method stops before any other bitmap is allocated.
        val bitmap = getBitmapFromPath(filePath) ?: return null
        var newImagePath: String? = null
        val watermarkBitmap = createBitmapFromView(view)
        if (watermarkBitmap != null) {
            val resultBitmap = mergeBitmap(bitmap, watermarkBitmap)
            newImagePath = resultBitmap?.let {
                val path = Storage.instance.saveBitmapToFile(it)
                // The merged bitmap is recycled right after saving, and only the path is kept.
                it.recycle()
                path
            }
            watermarkBitmap.recycle()
        }
        // The decoded source is recycled on every path past decoding, including when the watermark
        // or the merge fails.
        bitmap.recycle()
        return newImagePath
    }

    /**
     * 将 View 转成 bitmap
     */
    fun createBitmapFromView(view: View): Bitmap? {
        return try {
            // The view's laid-out size is used. A view with zero width or height makes
            // createBitmap throw, which the catch turns into null.
            val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(bitmap)
            view.draw(canvas)
            bitmap
        } catch (t: Throwable) {
            logInfo(TAG) { "gen bitmap from path error. ${t.message}" }
            null
        }
    }

    /**
     * 根据路径解码图片 bitmap
     */
    fun getBitmapFromPath(path: String): Bitmap? {
        return try {
            // decodeFile returns null for a file it cannot decode. The catch covers thrown errors
            // such as running out of memory.
            BitmapFactory.decodeFile(path)
        } catch (t: Throwable) {
            logInfo(TAG) { "gen bitmap from path error. ${t.message}" }
            null
        }
    }

    fun mergeBitmap(backgroundBitmap: Bitmap, watermarkBitmap: Bitmap): Bitmap? {
        return try {
            // Example: a 1080x1920 photo with a 540x200 watermark gives scaleX 2.0, a scaled
            // height of 400 and y 1520, so the watermark spans the full width and its bottom meets
            // the photo's bottom. A scaled watermark taller than the photo gives a negative y, and
            // its top is cut off.
            val scaleX = backgroundBitmap.width.toFloat() / watermarkBitmap.width
            val y =
                backgroundBitmap.height - scaleX * watermarkBitmap.height // 等比缩放后的图片高度，然后再用相册图片的高度减去等比缩放后的图片高度，得到的差值就是已知的y值
            val matrix = Matrix()
            matrix.postScale(scaleX, scaleX) // 长和宽放大缩小的比例
            matrix.postTranslate(0f, y)

            val paint = Paint().apply {
                isAntiAlias = true
                isFilterBitmap = true
            }

            // Drawing needs a mutable bitmap, and copying also leaves the background bitmap
            // unchanged.
            val bmp = backgroundBitmap.copy(backgroundBitmap.config, true)
            with(Canvas(bmp)) {
                drawBitmap(watermarkBitmap, matrix, paint)
            }
            bmp
        } catch (t: Throwable) {
            logInfo(TAG) { "merge bitmap error. ${t.message}" }
            null
        }
    }

    private const val TAG = "WatermarkUtils"
}
