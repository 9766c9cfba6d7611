package com.dalveren.foody.camera.impl

/**
 * Verbose text when the camera instance is missing.
 */
internal class CantGetCameraInstanceMessage(private val msg: String) : () -> String {
    override fun invoke(): String {
        return msg
    }
}
