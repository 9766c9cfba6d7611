package com.dalveren.foody.camera.impl

/**
 * Error text for focusAndMeteringAsync when the camera throws.
 */
internal class FocusMeteringFailureLog(private val e: Exception) : Function0<String> {
    override fun invoke(): String {
        return "focusAndMeteringImpl() >>> Exception while focus or metering:$e"
    }
}
