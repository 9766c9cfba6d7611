/*
 * Log message carrying the success flag given to the autofocus callback.
 */
package com.dalveren.foody.camera.impl

internal class FocusAutoFocusResultLog(private val success: Boolean) : Function0<String> {
    override fun invoke(): String {
        return "focusAndMeteringImpl() >>> onAutoFocus() >>> success:$success"
    }
}
