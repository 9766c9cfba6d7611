/*
 * Computes one ResizeOptions per layout preset from DisplayUtils screen metrics, lazily on first
 * use, then caches it. Every create function returns that same cached instance, so the sizes are
 * fixed at first access. Widths use integer division. For example, with screenWidth 1080 a
 * thumbnail is 270 square, and three-in-a-row with aspectRatio 1.5 is 360 by 540.
 */
package com.pellavio.android.image.impl

import com.facebook.imagepipeline.common.ResizeOptions
import util.DisplayUtils

/**
 * Preset options for popular image resize strategies
 * */
object PresetResizeOptions {

    private val sThumbNail: ResizeOptions? by lazy {
        ResizeOptions.forSquareSize(
            DisplayUtils.screenWidth / 4
        )
    }

    private val sThreeInARow: ResizeOptions? by lazy {
        val aspectRatio = DisplayUtils.aspectRatio
        // A non-positive aspectRatio falls back to a square. Otherwise the height is the truncated
        // width times the ratio: 1000 / 3 = 333, and 333 * 1.5 = 499.5 becomes 499.
        if (aspectRatio <= 0){
            ResizeOptions.forSquareSize(DisplayUtils.screenWidth / 3)
        } else {
            ResizeOptions.forDimensions(
                DisplayUtils.screenWidth / 3,
                (DisplayUtils.screenWidth / 3 * aspectRatio).toInt()
            )
        }
    }

    private val sTwoInARow: ResizeOptions? by lazy {
        val aspectRatio = DisplayUtils.aspectRatio
        if (aspectRatio <= 0){
            ResizeOptions.forSquareSize(DisplayUtils.screenWidth / 2)
        } else {
            ResizeOptions.forDimensions(
                DisplayUtils.screenWidth / 2,
                (DisplayUtils.screenWidth / 2 * aspectRatio).toInt()
            )
        }
    }

    private val sScreenWidth: ResizeOptions? by lazy {
        // Uses the full screen dimensions, not a width-derived height.
        ResizeOptions.forDimensions(
            DisplayUtils.screenWidth,
            DisplayUtils.screenHeight
        )
    }

    fun createScreenWidthOptions(): ResizeOptions? = sScreenWidth

    fun createThreeInARowOptions(): ResizeOptions? = sThreeInARow

    fun createThumbNailResizeOptions(): ResizeOptions? = sThumbNail

    fun createTwoInARowOptions(): ResizeOptions? = sTwoInARow
}
