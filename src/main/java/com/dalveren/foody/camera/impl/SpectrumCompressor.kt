/*
 * Re-encodes a captured image byte array as JPEG into a caller-supplied file stream, using a
 * Spectrum instance that is built lazily. compress first runs ensureInit so that native loading
 * happens once. It then reads only the source dimensions with BitmapFactory and builds the
 * TranscodeOptions: JPEG quality from config, an optional resize and crop added from ImageSize2
 * callbacks, and a rotation from config.saveRotation. The transcode writes straight into the
 * stream. The initialization state is shared across threads through a volatile flag that is
 * checked again under a lock.
 */
package com.dalveren.foody.camera.impl

import android.graphics.BitmapFactory
import android.util.Log
import appstate.AppContextHolder
import app.camera2.CompressConfig
import app.camera2.ImageSize2
import com.facebook.spectrum.Configuration
import com.facebook.spectrum.EncodedImageSink
import com.facebook.spectrum.EncodedImageSource
import com.facebook.spectrum.Spectrum
import com.facebook.spectrum.SpectrumSoLoader
import com.facebook.spectrum.image.EncodedImageFormat
import com.facebook.spectrum.image.ImageSize
import com.facebook.spectrum.logging.SpectrumLogcatLogger
import com.facebook.spectrum.options.TranscodeOptions
import com.facebook.spectrum.plugins.SpectrumPluginJpeg
import com.facebook.spectrum.plugins.SpectrumPluginPng
import com.facebook.spectrum.requirements.CropRequirement
import com.facebook.spectrum.requirements.EncodeRequirement
import com.facebook.spectrum.requirements.ResizeRequirement
import com.facebook.spectrum.requirements.RotateRequirement
import com.dalveren.android.foody.kit.common.LazyFactory
import java.io.FileOutputStream
import app.logging2.LogManager

internal object SpectrumCompressor : Compressor() {
    override val tag: String = "SpectrumCompressor"

    /**
     * The instance is created on first access to spectrum.value, in compress. It logs at DEBUG in
     * debug builds and at WARN otherwise, and it can handle JPEG and PNG through the two plugins.
     */
    private val spectrum: Lazy<Spectrum> = LazyFactory.create {
        Spectrum.make(
            if (AppContextHolder.isDebug) {
                SpectrumLogcatLogger(Log.DEBUG)
            } else {
                SpectrumLogcatLogger(Log.WARN)
            },
            Configuration.makeEmpty(),
            SpectrumPluginJpeg.get(),
            SpectrumPluginPng.get()
        )
    }

    /**
     * Volatile lets the unlocked first check in ensureInit see the write made under the lock by
     * another thread.
     */
    @Volatile
    private var initialized = false

    override fun compress(
        fos: FileOutputStream,
        data: ByteArray,
        config: CompressConfig
    ) {
        // This must come before any Spectrum use below, because the transcode depends on
        // SpectrumSoLoader having been initialized.
        ensureInit()
        //配置压缩参数
        val builder = TranscodeOptions.Builder(
            EncodeRequirement(EncodedImageFormat.JPEG, config.quality)
        )

        //获取原图大小
        val option = BitmapFactory.Options()
        // With inJustDecodeBounds set, decodeByteArray parses only the header and fills outWidth
        // and outHeight without allocating pixels.
        option.inJustDecodeBounds = true
        BitmapFactory.decodeByteArray(data, 0, data.size, option)
        // The source size: both the resize and the crop are given in source coordinates.
        val sourceSize = ImageSize2(option.outWidth, option.outHeight)

        // 缩放
        sourceSize.resizeTo720p { newSize ->
            builder.resize(
                ResizeRequirement.Mode.EXACT_OR_SMALLER,
                ImageSize(newSize.width, newSize.height)
            )
        }

        // 裁剪
        sourceSize.cropToRatio(config.targetRatio) {
            // The crop rectangle comes from cropToRatio and is applied in absolute coordinates of
            // the original image.
            builder.crop(CropRequirement.makeAbsoluteToOrigin(it, true))
        }

        // 旋转
        builder.rotate(
            RotateRequirement(
                config.saveRotation, false, false, true
            )
        ).build()

        // Spectrum reads the whole byte array and writes the encoded JPEG into fos, with tag as
        // the caller context for logging. The stream is not closed here, so closing it remains the
        // caller's job.
        spectrum.value.transcode(
            EncodedImageSource.from(data),
            EncodedImageSink.from(fos),
            builder.build(),
            tag
        )
    }

    /**
     * 初始化 spectrum
     */
    private fun ensureInit() {
        // This is double-checked locking: the unlocked test skips the monitor once initialized is
        // true, and the second test inside stops two racing threads from both calling init.
        if (!initialized) {
            synchronized(this) {
                if (!initialized) {
                    try {
                        // SpectrumSoLoader needs a Context to load its native libraries, so the
                        // application context is taken from AppContextHolder.
                        SpectrumSoLoader.init(AppContextHolder.context)
                    } catch (e: IllegalStateException) {
                        // An IllegalStateException from init is logged and swallowed rather than
                        // thrown out of compress.
                        LogManager.logInfo(tag) {
                            "compress() >>> IllegalStateException while initialing:$e"
                        }
                    }
                    // The flag is set even after a caught exception, so later calls never retry
                    // init.
                    initialized = true
                }
            }
            LogManager.logWarning(tag) {
                "compress() >>> Spectrum initial success"
            }
        }
    }
}
