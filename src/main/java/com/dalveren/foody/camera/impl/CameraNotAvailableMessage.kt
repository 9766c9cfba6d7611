package com.dalveren.foody.camera.impl

/**
 * Singleton, since the text carries no state.
 */
internal object CameraNotAvailableMessage : () -> String {
    override fun invoke(): String {
        return "camera is not available"
    }
}
