/*
 * Stops the preview on the camera held in CameraWrapper and logs the outcome.
 */
package com.dalveren.foody.camera.impl

import app.logging2.LogManager

internal fun pausePreviewOnCamera(failureBlock: (() -> Unit)?) {
    val camera = CameraService.CameraWrapper.camera
    // With no camera, failureBlock runs if it is given, and the call then returns.
    if (camera == null) {
        LogManager.logVerbose("CameraService", CameraNotAvailableMessage)
        failureBlock?.invoke()
        return
    }
    try {
        camera.stopPreview()
        LogManager.logWarning("CameraService", PausePreviewDoneMessage)
    } catch (e: java.lang.RuntimeException) {
        LogManager.logInfo("CameraService", PausePreviewExceptionMessage(e))
    }
}
