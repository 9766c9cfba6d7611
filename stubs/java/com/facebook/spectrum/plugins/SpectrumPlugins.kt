// Stand-in for Facebook Spectrum's codec plugins (see com.facebook.spectrum.Spectrum): each names the format it
// encodes.
package com.facebook.spectrum.plugins

import com.facebook.spectrum.image.EncodedImageFormat

open class SpectrumPlugin(val format: EncodedImageFormat)

class SpectrumPluginJpeg private constructor() : SpectrumPlugin(EncodedImageFormat.JPEG) {
    companion object {
        @JvmStatic
        fun get(): SpectrumPlugin = SpectrumPluginJpeg()
    }
}

class SpectrumPluginPng private constructor() : SpectrumPlugin(EncodedImageFormat.PNG) {
    companion object {
        @JvmStatic
        fun get(): SpectrumPlugin = SpectrumPluginPng()
    }
}
