/*
 * Builds a log line that sets the requested picture width and height beside the size actually
 * chosen. The text is only formed when the object is invoked.
 */
package com.dalveren.foody.camera.impl

import android.util.Size

internal class PreferPictureLog(
    private val preferWidth: Int,
    private val preferHeight: Int,
    private val actualSize: Size
) : () -> String {
    override fun invoke(): String {
        return "setPreferPreviewAndPicture() >>> " +
                "prefer.picture:[$preferWidth * $preferHeight] " +
                "actual:[${actualSize.width} * ${actualSize.height}]"
    }
}
