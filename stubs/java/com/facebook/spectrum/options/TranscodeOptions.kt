// Stand-in for Facebook Spectrum's transcode options (see com.facebook.spectrum.Spectrum).
package com.facebook.spectrum.options

import com.facebook.spectrum.image.ImageSize
import com.facebook.spectrum.requirements.CropRequirement
import com.facebook.spectrum.requirements.EncodeRequirement
import com.facebook.spectrum.requirements.ResizeRequirement
import com.facebook.spectrum.requirements.RotateRequirement

class TranscodeOptions private constructor(
    val encode: EncodeRequirement,
    val resize: ResizeRequirement?,
    val crop: CropRequirement?,
    val rotate: RotateRequirement?
) {
    class Builder(private val encode: EncodeRequirement) {
        private var resize: ResizeRequirement? = null
        private var crop: CropRequirement? = null
        private var rotate: RotateRequirement? = null

        fun resize(mode: ResizeRequirement.Mode, size: ImageSize) = apply { resize = ResizeRequirement(mode, size) }

        fun crop(requirement: CropRequirement) = apply { crop = requirement }

        fun rotate(requirement: RotateRequirement) = apply { rotate = requirement }

        fun build() = TranscodeOptions(encode, resize, crop, rotate)
    }
}
