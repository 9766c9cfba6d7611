/*
 * Turns a drawn signature into a Base64-encoded PNG string, or null when the drawing has too few
 * colours to count as signed. saveBitmap takes a half-scale bitmap from the pad and counts its
 * Palette swatches. It only calls toBase64 when that count reaches the limit, and toBase64
 * recycles the bitmap it encodes.
 */
package com.dalveren.foody.driver.contract.signature

import android.graphics.Bitmap
import android.util.Base64
import android.util.Base64OutputStream
import androidx.lifecycle.ViewModel
import androidx.palette.graphics.Palette
import com.dalveren.foody.driver.ui.SignaturePadView
import app.logging2.LogManager
import java.io.ByteArrayOutputStream

class ContractSignatureViewModel : ViewModel() {

    /**
     * The caller must not touch source after this returns, because it is recycled. PNG ignores the
     * quality value of 70; it only matters for lossy formats.
     */
    private fun toBase64(
        source: Bitmap,
        format: Bitmap.CompressFormat = Bitmap.CompressFormat.PNG
    ): String? {
        ByteArrayOutputStream().let {
            Base64OutputStream(it, Base64.NO_WRAP).use { stream ->
                source.compress(format, 70, stream)
            }
            // Read only after closing, so the encoder has written its last bytes
            return String(it.toByteArray()).also { source.recycle() }
        }
    }

    suspend fun saveBitmap(signaturePadView: SignaturePadView): String? {
        return try {
            val bitmap = signaturePadView.saveSignature(0.5)
            // A pad that yields no bitmap returns null without any logging.
            bitmap ?: return null

            val colorCounts = countColorSwatches(bitmap)

            LogManager.logWarning(TAG) {
                "saveBitmap() >>> color counts: $colorCounts"
            }

            // With both constants at 2, a bitmap that gives 1 swatch (1 < 2) is rejected; 2
            // swatches pass.
            if (colorCounts < DEFAULT_LIMIT_COLOR_COUNT) {
                return null
            }

            toBase64(bitmap)
        } catch (error: Throwable) {
            LogManager.logInfo(tag = TAG) {
                "saveBitmap() >>> FAILED, error: ${error.message}"
            }
            null
        }
    }

    /**
     * @param source Bitmap source
     * @return The number of colors that appear in the source [Bitmap]
     */
    private fun countColorSwatches(source: Bitmap): Int {
        val palette = Palette
            .from(source)
            .maximumColorCount(DEFAULT_MAX_COLOR_COUNT)
            .clearFilters()
            .generate()

        return palette.swatches.size
    }

    companion object {
        const val TAG = "ContractSignatureViewModel"
        private const val DEFAULT_MAX_COLOR_COUNT = 2
        private const val DEFAULT_LIMIT_COLOR_COUNT =
            DEFAULT_MAX_COLOR_COUNT // The minimum number of colors a signature needs

    }
}
