/*
 * Reads the CameraWrapper camera's parameters, sets exposure compensation on them, and writes them
 * back, logging each outcome.
 */
package com.dalveren.foody.camera.impl

import app.logging2.LogManager

internal fun setExposureCompensationOnCamera(input: Int) {
    val camera = CameraService.CameraWrapper.camera
    // Without a camera nothing is applied; the miss is logged twice, once as a synthetic
    // exception.
    if (camera == null) {
        LogManager.logVerbose("CameraService", CantGetCameraInstanceMessage("can't get camera instance"))
        val e = java.lang.Exception("can't get camera instance")
        LogManager.logInfo("CameraService", ManualExpoCompExceptionMessage(e))
        return
    }

    try {
        val params = camera.getParameters()
        params.exposureCompensation = input
        // This is logged before the write below, so it appears even when setParameters then
        // throws.
        LogManager.logWarning(
            "CameraService",
            ManualExpoCompSetMessage(input)
        )
        camera.parameters = params
    } catch (e: java.lang.RuntimeException) {
        LogManager.logInfo("CameraService", ExposureCompensationFailureMessage(e))
        LogManager.logInfo("CameraService", ManualExpoCompExceptionMessage(e))
    }

}
