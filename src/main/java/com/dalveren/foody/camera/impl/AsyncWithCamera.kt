package com.dalveren.foody.camera.impl

import android.hardware.Camera
import app.logging2.LogManager

/**
 * @param cameraBlock `Block` containing the operation on [Camera].
 * @param failureBlock `Block` executed when the [Camera] does not exist.
 * */
public suspend inline fun asyncWithCamera(crossinline cameraBlock: Camera.() -> Unit,
                                          noinline failureBlock: (() -> Unit)?) {
    // Inlined with crossinline cameraBlock, which runs with the camera as its receiver.
    val camera = CameraService.CameraWrapper.camera
    if (camera == null) {
        LogManager.logVerbose(
                "CameraService",
                asyncWithCameraNullLog
        )
        // failureBlock is noinline, so it can be passed as a nullable function value.
        failureBlock?.invoke()
        return
    }

    cameraBlock(camera)
}
