/*
 * Starts autofocus on the camera held in CameraService.CameraWrapper, using the shared
 * FocusAutoFocusCallback. When no camera is stored, it logs and runs the optional failure block
 * instead.
 */
package com.dalveren.foody.camera.impl

import app.logging2.LogManager
import com.dalveren.foody.camera.impl.FocusAutoFocusCallback.Companion.autoFocusCallback

public suspend fun autoFocusAsync(failureBlock: (() -> Unit)?) {
    val camera = CameraService.CameraWrapper.camera
    if (camera == null) {
        LogManager.logVerbose(
                "CameraService",
                asyncWithCameraNullLog
        )
        failureBlock?.invoke()
        return
    }

    return camera.autoFocus(FocusAutoFocusCallback.autoFocusCallback)
}
