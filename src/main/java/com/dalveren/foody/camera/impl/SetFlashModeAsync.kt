/*
 * Sets the flash mode of the shared camera from an EnumFlashLight value. It reads the camera's
 * parameters, sets the mode and writes them back. With no camera, or when the change is rejected,
 * it only logs and returns.
 */
package com.dalveren.foody.camera.impl

import android.hardware.Camera
import com.dalveren.foody.camera.service.EnumFlashLight
import app.logging2.logInfo
import app.logging2.logVerbose

internal fun CameraService.setFlashModeAsync(light: EnumFlashLight) {
    val camera = CameraService.CameraWrapper.camera
    if (camera == null) {
        val exception = Exception("can't get camera instance")
        "CameraService".logVerbose(flashModeNoCameraLog("can't get camera instance"))
        "CameraService".logInfo { "setFlashMode() >>> Exception while setting flash mode:$exception" }
        return
    }

    try {
        val param = camera.parameters
        // AUTO and ON map to the matching Camera mode, and every other EnumFlashLight value turns
        // the flash off.
        param.flashMode = when (light) {
            EnumFlashLight.AUTO -> Camera.Parameters.FLASH_MODE_AUTO
            EnumFlashLight.ON -> Camera.Parameters.FLASH_MODE_ON
            else -> Camera.Parameters.FLASH_MODE_OFF
        }
        // setParameters throws RuntimeException for unsupported values, and the catch below turns
        // that into log entries only.
        camera.parameters = param
    } catch (exception: RuntimeException) {
        "CameraService".logInfo(flashModeRuntimeLog(exception))
        "CameraService".logInfo { "setFlashMode() >>> Exception while setting flash mode:$exception" }
    }
}
