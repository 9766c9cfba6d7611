/*
 * Restarts the preview on the camera held in CameraWrapper and logs the outcome.
 */
package com.dalveren.foody.camera.impl

import app.logging2.LogManager

internal fun resumePreviewOnCamera(failureBlock: (() -> Unit)?) {
    val camera = CameraService.CameraWrapper.camera
    // With no camera, failureBlock runs if it is given, and the call then returns.
    if (camera == null) {
        LogManager.logVerbose("CameraService", CameraNotAvailableMessage)
        failureBlock?.invoke()
        return
    }
    try {
        camera.startPreview()
        LogManager.logWarning("CameraService", ResumePreviewDoneMessage)
    } catch (e: java.lang.RuntimeException) {
        LogManager.logInfo("CameraService", ResumePreviewExceptionMessage(e))
    }
}
