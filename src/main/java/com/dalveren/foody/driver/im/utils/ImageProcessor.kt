package com.dalveren.foody.driver.im.utils

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.util.Size
import java.io.ByteArrayOutputStream

/**
 * Image steps of a chat picture: decode it to fit a box, encode JPEG, cut the thumbnail and read a
 * stored file's size. Uris are file paths or file:// links.
 */
object ImageProcessor {

    fun getInstance(): ImageProcessor = this

    /**
     * Decodes the image scaled down (never up) to fit maxWidth x maxHeight; null if it can't be read.
     */
    fun loadBitmap(uri: Uri, maxWidth: Int, maxHeight: Int): Bitmap? {
        val path = uri.path ?: return null
        val size = getImageSize(uri)
        if (size.width <= 0 || size.height <= 0) return null
        var sample = 1
        while (size.width / (sample * 2) >= maxWidth && size.height / (sample * 2) >= maxHeight) {
            sample *= 2
        }
        val decoded = BitmapFactory.decodeFile(path, BitmapFactory.Options().apply { inSampleSize = sample })
            ?: return null
        val scale = minOf(1f, maxWidth.toFloat() / decoded.width, maxHeight.toFloat() / decoded.height)
        if (scale >= 1f) return decoded
        return Bitmap.createScaledBitmap(
            decoded,
            (decoded.width * scale).toInt().coerceAtLeast(1),
            (decoded.height * scale).toInt().coerceAtLeast(1),
            true
        )
    }

    fun convertToJpeg(bitmap: Bitmap, quality: Int): ByteArray {
        val out = ByteArrayOutputStream()
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out)
        return out.toByteArray()
    }

    /**
     * The centre of the bitmap, cropped to the width:height ratio and scaled to exactly that size.
     */
    fun generateExactThumb(bitmap: Bitmap, width: Int, height: Int): Bitmap {
        val ratio = width.toFloat() / height
        var cropWidth = bitmap.width
        var cropHeight = (cropWidth / ratio).toInt()
        if (cropHeight > bitmap.height) {
            cropHeight = bitmap.height
            cropWidth = (cropHeight * ratio).toInt()
        }
        val cropped = Bitmap.createBitmap(
            bitmap,
            (bitmap.width - cropWidth) / 2,
            (bitmap.height - cropHeight) / 2,
            cropWidth.coerceAtLeast(1),
            cropHeight.coerceAtLeast(1)
        )
        return Bitmap.createScaledBitmap(cropped, width, height, true)
    }

    fun getImageSize(uri: Uri): Size {
        val options = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeFile(uri.path, options)
        return Size(options.outWidth, options.outHeight)
    }
}
