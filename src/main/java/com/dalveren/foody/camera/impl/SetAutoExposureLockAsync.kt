/*
 * Turns the auto-exposure lock of the shared camera on or off. It reads the camera's parameters,
 * changes that one field and writes them back. With no camera, or when the camera rejects the
 * change, it only logs and returns.
 */
package com.dalveren.foody.camera.impl

import app.logging2.logInfo
import app.logging2.logVerbose

internal fun CameraService.setAutoExposureLockAsync(toggle: Boolean) {
    val camera = CameraService.CameraWrapper.camera
    if (camera == null) {
        val exception = Exception("can't get camera instance")
        "CameraService".logVerbose(autoExposureLockNoCameraLog("can't get camera instance"))
        "CameraService".logInfo { "setAutoExposureLock() >>> Exception while setting ae lock:$exception" }
        return
    }

    try {
        val param = camera.parameters
        param.autoExposureLock = toggle
        // The parameters object is only a working copy, so the change takes effect only once it is
        // written back here.
        camera.parameters = param
    } catch (exception: RuntimeException) {
        "CameraService".logInfo(autoExposureLockRuntimeLog(exception))
        "CameraService".logInfo { "setAutoExposureLock() >>> Exception while setting ae lock:$exception" }
    }
}
