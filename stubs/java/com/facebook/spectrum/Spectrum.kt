// Stand-in for Facebook Spectrum (its transcoder is native code that can't load on the JVM): the members the
// camera's SpectrumCompressor calls. transcode decodes the source with BitmapFactory, applies the crop, resize
// and rotation the options ask for and encodes the result to the sink (JPEG at the asked quality, or PNG).
package com.facebook.spectrum

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import com.facebook.spectrum.image.EncodedImageFormat
import com.facebook.spectrum.logging.SpectrumLogcatLogger
import com.facebook.spectrum.options.TranscodeOptions
import com.facebook.spectrum.plugins.SpectrumPlugin
import com.facebook.spectrum.requirements.ResizeRequirement
import java.io.OutputStream

class SpectrumException(message: String) : Exception(message)

class SpectrumResult(val isSuccessful: Boolean, val ruleName: String?)

class Configuration private constructor() {
    companion object {
        @JvmStatic
        fun makeEmpty() = Configuration()
    }
}

object SpectrumSoLoader {
    /** Nothing native to load here. */
    @JvmStatic
    fun init(context: Context) = Unit
}

class EncodedImageSource private constructor(val bytes: ByteArray) {
    companion object {
        @JvmStatic
        fun from(bytes: ByteArray) = EncodedImageSource(bytes)
    }
}

class EncodedImageSink private constructor(val stream: OutputStream) {
    companion object {
        @JvmStatic
        fun from(stream: OutputStream) = EncodedImageSink(stream)
    }
}

class Spectrum private constructor(private val logger: SpectrumLogcatLogger, private val plugins: List<SpectrumPlugin>) {

    @Throws(SpectrumException::class)
    fun transcode(source: EncodedImageSource, sink: EncodedImageSink, options: TranscodeOptions, callerContext: Any?): SpectrumResult {
        val encode = options.encode
        if (plugins.none { it.format == encode.format }) throw SpectrumException("no plugin for ${encode.format}")
        var bitmap = BitmapFactory.decodeByteArray(source.bytes, 0, source.bytes.size)
            ?: throw SpectrumException("cannot decode the source image")
        options.crop?.let { c ->
            val r = c.rect
            bitmap = Bitmap.createBitmap(bitmap, r.left, r.top, r.width(), r.height())
        }
        options.resize?.let { rs ->
            val w = bitmap.width
            val h = bitmap.height
            val scale = minOf(rs.size.width.toFloat() / w, rs.size.height.toFloat() / h)
            if (scale < 1f || rs.mode != ResizeRequirement.Mode.EXACT_OR_SMALLER) {
                bitmap = Bitmap.createScaledBitmap(bitmap, maxOf(1, (w * scale).toInt()), maxOf(1, (h * scale).toInt()), true)
            }
        }
        options.rotate?.let { rt ->
            if (rt.degrees % 360 != 0 || rt.flipHorizontally || rt.flipVertically) {
                val m = Matrix()
                m.postRotate(rt.degrees.toFloat())
                m.postScale(if (rt.flipHorizontally) -1f else 1f, if (rt.flipVertically) -1f else 1f)
                bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, m, true)
            }
        }
        val format = if (encode.format == EncodedImageFormat.PNG) Bitmap.CompressFormat.PNG else Bitmap.CompressFormat.JPEG
        val ok = bitmap.compress(format, encode.quality, sink.stream)
        logger.log("transcode ${bitmap.width}x${bitmap.height} ${encode.format} q=${encode.quality} ok=$ok ($callerContext)")
        if (!ok) throw SpectrumException("encoding failed")
        return SpectrumResult(true, null)
    }

    companion object {
        @JvmStatic
        fun make(logger: SpectrumLogcatLogger, configuration: Configuration, vararg plugins: SpectrumPlugin) =
            Spectrum(logger, plugins.toList())
    }
}
