/*
 * Log message giving the focus mode read before manual focusing changes it.
 */
package com.dalveren.foody.camera.impl

internal class FocusSemiAutoLog(private val lastFocusMode: String) : Function0<String> {
    override fun invoke(): String {
        return "focusAndMeteringImpl() >>> support semi-auto focus, lastFocusMode:$lastFocusMode"
    }
}
