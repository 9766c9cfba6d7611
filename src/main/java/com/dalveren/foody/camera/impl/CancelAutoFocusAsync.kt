/*
 * Cancels autofocus on the stored camera. When no camera is stored, it logs and invokes the
 * optional failure block instead.
 */
package com.dalveren.foody.camera.impl

import app.logging2.LogManager

public suspend fun cancelAutoFocusAsync(failureBlock: (() -> Unit)?) {
    val camera = CameraService.CameraWrapper.camera
    if (camera == null) {
        LogManager.logVerbose(
                "CameraService",
                asyncWithCameraNullLog
        )
        failureBlock?.invoke()
        return
    }

    return camera.cancelAutoFocus()
}
