/*
 * Fixed log message for a rect found invalid after tap-area calculation.
 */
package com.dalveren.foody.camera.impl

internal object FocusInvalidRectAfterCalculateLog : Function0<String> {
    override fun invoke(): String {
        return "focusAndMeteringImpl() >>> invalid Rect after calculate"
    }
}
