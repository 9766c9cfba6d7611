/*
 * Log message for an exception thrown while reading Camera.parameters for flash mode.
 */
package com.dalveren.foody.camera.impl

internal class FlashModeErrorLog(private val e: Exception) : Function0<String> {
    override fun invoke(): String {
        return "getFlashMode() >>> Exception while getting Camera.parameters:$e"
    }
}
