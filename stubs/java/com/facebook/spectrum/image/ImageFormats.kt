// Stand-in for Facebook Spectrum's image types (see com.facebook.spectrum.Spectrum): formats and sizes.
package com.facebook.spectrum.image

class EncodedImageFormat private constructor(val identifier: String) {
    override fun toString() = identifier

    companion object {
        @JvmField val JPEG = EncodedImageFormat("jpeg")
        @JvmField val PNG = EncodedImageFormat("png")
    }
}

data class ImageSize(@JvmField val width: Int, @JvmField val height: Int)
