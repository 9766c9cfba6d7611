/*
 * Formats the computed tap-area Rect, through its toString, as a log message.
 */
package com.dalveren.foody.camera.impl

import android.graphics.Rect

internal class CalculateTapAreaRectLog(private val rect: Rect) : Function0<String> {
    override fun invoke(): String {
        return "calculateTapArea() >>> tap area:$rect"
    }
}
