package util

import android.content.res.Resources

/**
 * The screen's size in pixels, read from the system display metrics on each call.
 */
object DisplayUtils {
    val screenWidth: Int
        get() = Resources.getSystem().displayMetrics.widthPixels

    val screenHeight: Int
        get() = Resources.getSystem().displayMetrics.heightPixels

    /**
     * Height over width, e.g. 2.0 for a 1080 x 2160 screen; 0 when the width is unknown.
     */
    val aspectRatio: Float
        get() = if (screenWidth > 0) screenHeight.toFloat() / screenWidth else 0f
}
