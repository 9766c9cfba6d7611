/*
 * Resets the shared CameraService.CameraWrapper settings to their defaults even when no camera is
 * stored. It then detaches and releases the stored camera, and exceptions from those teardown
 * steps are only logged, not rethrown.
 */
package com.dalveren.foody.camera.impl

import app.logging2.LogManager

internal suspend fun asyncStop() = with(CameraService.CameraWrapper) {
    cameraId = null
    manualFocusSupported = false
    manualExpoSupported = false
    expoCompensation = 0
    maxZoom = -1
    LogManager.logWarning("CameraService", AsyncStopStartLog)
    val camera = CameraService.CameraWrapper.camera
    if (camera == null) {
        LogManager.logVerbose("CameraService", AsyncStopNullCameraLog)
        return@with
    }

    // The field is cleared before teardown, so a failing release still leaves no stale camera.
    CameraService.CameraWrapper.camera = null

    try {
        camera.setPreviewCallback(null)
        camera.stopPreview()
        camera.setPreviewDisplay(null)
        camera.release()
        LogManager.logWarning("CameraService", AsyncStopClearLog)
    } catch (e: Exception) {
        LogManager.logInfo("CameraService", AsyncStopReleaseErrorLog(e))
    }
    LogManager.logWarning("CameraService", AsyncStopDoneLog)
}
