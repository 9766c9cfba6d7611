// Stand-in for Facebook Spectrum's transcode requirements (see com.facebook.spectrum.Spectrum).
package com.facebook.spectrum.requirements

import android.graphics.Rect
import com.facebook.spectrum.image.EncodedImageFormat
import com.facebook.spectrum.image.ImageSize

class EncodeRequirement(val format: EncodedImageFormat, val quality: Int)

class ResizeRequirement(val mode: Mode, val size: ImageSize) {
    enum class Mode { EXACT, EXACT_OR_SMALLER, EXACT_OR_LARGER }
}

class CropRequirement private constructor(val rect: Rect, val mustBeExact: Boolean) {
    companion object {
        @JvmStatic
        fun makeAbsoluteToOrigin(rect: Rect, mustBeExact: Boolean) = CropRequirement(Rect(rect), mustBeExact)
    }
}

class RotateRequirement(
    val degrees: Int,
    val flipHorizontally: Boolean,
    val flipVertically: Boolean,
    val forceUpOrientation: Boolean
)
