/*
 * Log message naming a rejected focus rect, with weight 1000 written as fixed text.
 */
package com.dalveren.foody.camera.impl

import android.graphics.Rect

internal class FocusInvalidRectLog(private val rect: Rect) : Function0<String> {
    override fun invoke(): String {
        return "focusAndMeteringImpl() >>> invalid rect:$rect, weight:1000"
    }
}
