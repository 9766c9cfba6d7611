package com.dalveren.foody.camera.impl

/**
 * Verbose text for asyncWithCameraParameters when no camera is open.
 */
internal class AsyncNoCameraLog(private val msg: String) : Function0<String> {
    override fun invoke(): String {
        return "asyncWithCameraParameters() >>> $msg"
    }
}
