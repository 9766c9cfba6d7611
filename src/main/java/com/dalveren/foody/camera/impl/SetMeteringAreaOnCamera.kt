/*
 * Replaces the CameraWrapper camera's metering areas with a single area built from rect and
 * weight, by reading, editing and writing back its parameters.
 */
package com.dalveren.foody.camera.impl

import app.logging2.LogManager

internal fun setMeteringAreaOnCamera(rect: android.graphics.Rect, weight: Int) {
    val camera = CameraService.CameraWrapper.camera
    // Without a camera nothing is applied; the miss is logged twice, once as a synthetic
    // exception.
    if (camera == null) {
        LogManager.logVerbose("CameraService", CantGetCameraInstanceMessage("can't get camera instance"))
        val e = java.lang.Exception("can't get camera instance")
        LogManager.logInfo("CameraService", MeteringExceptionMessage(e))
        return
    }

    try {
        val params = camera.parameters
        val areas = ArrayList<android.hardware.Camera.Area>()
        areas.add(
            android.hardware.Camera.Area(
                rect,
                weight
            )
        )
        // Any earlier metering areas are dropped, and only this one remains.
        params.meteringAreas = areas
        camera.parameters = params
    } catch (e: java.lang.RuntimeException) {
        LogManager.logInfo(
            "CameraService",
            MeteringFailureMessage(e)
        )
        LogManager.logInfo("CameraService", MeteringExceptionMessage(e))
    }

}
