package com.dalveren.foody.camera.impl

/**
 * Verbose text for focusAndMeteringAsync when no camera is open.
 */
internal class FocusNoCameraLog(private val msg: String) : Function0<String> {
    override fun invoke(): String {
        return "focusAndMeteringImpl() >>> $msg"
    }
}
