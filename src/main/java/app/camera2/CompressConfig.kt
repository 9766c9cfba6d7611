/*
 * Image compression settings: rotation, orientation, quality, size cap and an optional target
 * aspect ratio.
 */
package app.camera2

import android.util.Rational
import androidx.annotation.Size

data class CompressConfig(
    val saveRotation: Int = 0,
    var cameraOrientation: Int,
    @Size(max = 100, min = 1) val quality: Int,
    val maxFileSize: Long,
    /**
     * 目标压缩宽高比
     */
    val targetRatio: Rational? = null
)
