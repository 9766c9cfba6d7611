/*
 * Log message for the focus rect, with weight 1000 written as fixed text.
 */
package com.dalveren.foody.camera.impl

import android.graphics.Rect

internal class FocusRectLog(private val rect: Rect) : Function0<String> {
    override fun invoke(): String {
        return "focusAndMeteringImpl() >>> rect:$rect, weight:1000"
    }
}
