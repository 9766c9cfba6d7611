/*
 * Helpers for subclasses that write compressed image bytes to a file stream. One helper works out
 * a centered crop rectangle for a target aspect ratio. The other scales a size down so its shorter
 * side is 720. Each helper passes its result to a callback only when a change is needed, and
 * otherwise returns without calling it. Subclasses supply compress and the tag that both helpers
 * log under.
 */
package com.dalveren.foody.camera.impl

import android.graphics.Rect
import android.util.Rational
import app.camera2.ImageSize2
import app.camera2.CompressConfig
import app.logging2.LogManager
import java.io.FileOutputStream

abstract class Compressor {

    /**
     * The crop keeps the full height when the image is wider than the target, and the full width
     * otherwise. For example, 4000x3000 with a 1:1 target gives toW 3000 and the rect (500, 0,
     * 3500, 3000). A null target returns without calling func.
     */
    fun ImageSize2.cropToRatio(targetRatio: Rational?, func: (Rect) -> Unit) {
        if (targetRatio == null) {
            return
        }

        val w = width
        val h = height

        val originRatio = Rational(w, h)
        if (targetRatio == originRatio) {
            LogManager.logDebug(tag) { "ifNeedCropThen() >>> no need crop" }
            return
        }
        var toW: Int
        var toH: Int
        if (originRatio.toFloat() > targetRatio.toFloat()) {
            toW = (h * targetRatio.toFloat() + 0.5f).toInt()
            toH = h
            LogManager.logWarning(tag) { "ifNeedCropThen() >>> crop width, w: $w, h: $h, toW: $toW, toH: $toH" }
        }
        else {
            toH = (w / targetRatio.toFloat() + 0.5f).toInt()
            toW = w
            LogManager.logWarning(tag) { "ifNeedCropThen() >>> crop height, w: $w, h: $h, toW: $toW, toH: $toH" }
        }
        // Integer halves of the leftover space center the crop, so an odd leftover puts the extra
        // pixel on the right or bottom.
        val shiftW = (w - toW) / 2
        val shiftH = (h - toH) / 2
        val rect = Rect(shiftW, shiftH, shiftW + toW, shiftH + toH)
        LogManager.logWarning(tag) { "ifNeedCropThen() >>> adjust rect: $rect" }
        func(rect)
    }

    /**
     * For example, 1920x1080 has a shorter side of 1080, so the scale is about 0.667 and the new
     * size is 1280x720. Truncation can leave a side one pixel short.
     */
    fun ImageSize2.resizeTo720p(func: (ImageSize2) -> Unit) {
        val w = width
        val h = height
        val min = w.coerceAtMost(h).toFloat()
        if (min <= 720f) {
            LogManager.logDebug(tag) { "compress() >>> origin resolution is smaller than 720p, no need resize" }
            return
        }
        val scale = 720f / min
        val newW = (w * scale).toInt()
        val newH = (h * scale).toInt()
        val resizeTo = ImageSize2(newW, newH)
        LogManager.logWarning(tag) { "compress() >>> origin resolution $this is larger than 720p, resize it to $resizeTo" }
        func(resizeTo)
    }

    /**
     * 压缩抽象
     * @param data 待压缩的图片数据
     */
    @Throws(Throwable::class)
    abstract fun compress(fos: FileOutputStream, data: ByteArray, config: CompressConfig)

    /**
     * Log tag used by both helpers.
     */
    abstract val tag: String

    companion object
}
