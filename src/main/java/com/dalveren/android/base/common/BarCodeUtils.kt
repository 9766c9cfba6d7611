/*
 * Turns a string into a Code 128 barcode bitmap in two stages: encode builds a ZXing bit matrix,
 * and matrixToBitmap paints it black and white. Before encoding, getBarcodeWidth rounds the
 * requested width to a whole multiple of the barcode's module count, so each bar gets the same
 * pixel width. Encoding and bitmap failures are logged and returned as null rather than thrown.
 */
package com.dalveren.android.base.common

import android.graphics.Bitmap
import android.graphics.Color
import com.google.zxing.MultiFormatWriter as MatrixWriter
import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.WriterException
import com.google.zxing.oned.Code128Writer
import app.logging2.logInfo as info
import com.google.zxing.common.BitMatrix as BenefitConfig
import kotlin.math.max

object BarCodeUtils {
    fun encodeToBitmap(data: String, desireWidth: Int, desireHeight: Int): Bitmap? =
        encode(data, BarcodeFormat.CODE_128, desireWidth, desireHeight)?.run {
            matrixToBitmap(this)
        }

    fun encode(data: String, format: BarcodeFormat, desireWidth: Int, desireHeight: Int): BenefitConfig? =
        try {
            // A margin of 0 adds no quiet zone, so the modules fill the whole rounded width.
            val hints = mapOf(EncodeHintType.MARGIN to 0)
            // getBarcodeWidth runs inside the try, so data that Code128Writer rejects is caught
            // here as IllegalArgumentException. The width is always sized from the Code 128
            // encoding, whatever format is passed.
            MatrixWriter().encode(data, format, getBarcodeWidth(data, desireWidth), desireHeight, hints)
        } catch (e: WriterException) {
            info(TAG) { "encode() >>> WriterException while encoding:$e" }
            null
        } catch (e: IllegalArgumentException) {
            info(TAG) { "encode() >>> IllegalArgumentException while encoding:$e" }
            null
        }

    /**
     * 计算条形码的宽度，宽度取条形码模块数的整数倍
     */
    fun getBarcodeWidth(data: String, desireWidth: Int): Int {
        // The length of the boolean module array is the barcode's width in modules, which is the
        // smallest possible pixel width.
        val barcodeWidth = Code128Writer().encode(data).size
        val desiredWidth = max(desireWidth, barcodeWidth)
        // For example, 68 modules and a desired width of 300 gives 300 - 28 = 272, which is 4 px
        // per module. A desired width of 50 is first raised to 68, giving 1 px per module.
        return desiredWidth - desiredWidth % barcodeWidth
    }

    /**
     * 将Matrix转换成Bitmap
     */
    fun matrixToBitmap(matrix: BenefitConfig): Bitmap? {
        val widthPixels = matrix.width
        val heightPixels = matrix.height
        // Pixels are stored row by row, so (x, y) sits at y * width + x, which is what setPixels
        // expects with stride = width.
        val pixels = IntArray(widthPixels * heightPixels)
        var offset: Int
        for (y in 0 until heightPixels) {
            offset = y * widthPixels
            for (x in 0 until widthPixels) {
                pixels[offset + x] = if (matrix[x, y]) Color.BLACK else Color.WHITE
            }
        }
        return try {
            // RGB_565 has no alpha channel, which is enough for two colours. A zero width or
            // height makes createBitmap throw, and that is caught below.
            Bitmap.createBitmap(widthPixels, heightPixels, Bitmap.Config.RGB_565).apply {
                setPixels(pixels, 0, widthPixels, 0, 0, widthPixels, heightPixels)
            }
        } catch (e: IllegalArgumentException) {
            info(TAG) { "convert matrix to bitmap error. ${e.message}" }
            null
        }
    }

    private const val TAG = "BarCodeUtils"
}
