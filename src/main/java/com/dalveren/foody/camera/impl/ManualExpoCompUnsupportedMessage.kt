/*
 * Singleton log text for a camera without exposure compensation; it reads CameraWrapper.cameraId
 * on each invoke.
 */
package com.dalveren.foody.camera.impl

internal object ManualExpoCompUnsupportedMessage : () -> String {
    override fun invoke(): String {
        return "manualExpoCompImpl() >>> didn't support exposure compensation, facing:${CameraService.CameraWrapper.cameraId}"
    }
}
