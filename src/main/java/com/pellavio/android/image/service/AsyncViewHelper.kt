/*
 * Internal helpers for AsyncImageView: a lenient drawable lookup, reading of the aspectRatio XML
 * attribute, and mapping of the scale-type enum to the integer codes that the image service takes.
 */
package com.pellavio.android.image.service

import android.content.Context
import android.content.res.Resources
import android.content.res.TypedArray
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import app.logging2.LogManager
import com.dalveren.foody.driver.id.R

internal object AsyncViewHelper {
    private const val TAG = "AsyncViewHelper"

    fun Context.getDrawableSafely(id: Int): Drawable? {
        // -1 means no resource and returns null without a lookup. A missing id is logged at debug
        // level and also yields null instead of throwing.
        if (id == -1) {
            return null
        }
        return try {
            getDrawable(id)
        } catch (notFoundException: Resources.NotFoundException) {
            LogManager.logDebug(TAG) { "getDrawableSafely() >>> resource not found by id[$id]:$notFoundException" }
            null
        }
    }

    fun readAspectRatio(context: Context?, attrs: AttributeSet?): Float {
        // The early return inside let still runs the finally block, so the TypedArray is recycled
        // on every path. A null context or an absent attribute gives 0.
        var typedArray: TypedArray? = null
        try {
            context?.let { ctx ->
                typedArray = ctx.obtainStyledAttributes(attrs, R.styleable.AsyncImageView)
                typedArray?.let { ta ->
                    if (ta.hasValue(R.styleable.AsyncImageView_aspectRatio)) {
                        return ta.getFloat(R.styleable.AsyncImageView_aspectRatio, 0f)
                    }
                }
            }
        } finally {
            typedArray?.recycle()
        }
        return 0f
    }

    fun EnumAsyncImageScaleType.toScaleTypeValue(): Int {
        // The codes run from -1 for NONE, then 0 to 8 in declaration order. The when is an
        // exhaustive expression, so a new enum constant won't compile until it is mapped here.
        return when (this) {
            EnumAsyncImageScaleType.NONE -> -1
            EnumAsyncImageScaleType.FIT_XY -> 0
            EnumAsyncImageScaleType.FIT_START -> 1
            EnumAsyncImageScaleType.FIT_CENTER -> 2
            EnumAsyncImageScaleType.FIT_END -> 3
            EnumAsyncImageScaleType.CENTER -> 4
            EnumAsyncImageScaleType.CENTER_INSIDE -> 5
            EnumAsyncImageScaleType.CENTER_CROP -> 6
            EnumAsyncImageScaleType.FOCUS_CROP -> 7
            EnumAsyncImageScaleType.FIT_BOTTOM_START -> 8
        }
    }
}
