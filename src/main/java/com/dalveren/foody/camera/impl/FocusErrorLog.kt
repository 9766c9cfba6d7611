/*
 * Log message wrapping an exception raised while setting up focus or metering.
 */
package com.dalveren.foody.camera.impl

internal class FocusErrorLog(private val e: Exception) : Function0<String> {
    override fun invoke(): String {
        return "focusAndMeteringImpl() >>> Exception while focus or metering:$e"
    }
}
