/*
 * Reads the current camera's parameters, lets parametersBlock change them, then writes them back.
 * If there is no camera, or a RuntimeException comes from the read, the block or the write, it is
 * logged and passed to failureBlock.
 */
package com.dalveren.foody.camera.impl

import android.hardware.Camera

import app.logging2.LogManager

internal inline fun CameraService.asyncWithCameraParameters(
    crossinline parametersBlock: Camera.Parameters.() -> Unit,
    crossinline failureBlock: (Exception) -> Unit
) {
    val tag = "CameraService"
    val camera = CameraService.CameraWrapper.camera
    if (camera == null) {
        val noCameraLog = "can't get camera instance"
        LogManager.logVerbose(tag, AsyncNoCameraLog(noCameraLog))
        failureBlock.invoke(Exception(noCameraLog))
        // On each failure path failureBlock runs exactly once, and without a camera
        // parametersBlock never runs.
        return
    }
    try {
        val parameters = camera.parameters
        parametersBlock.invoke(parameters)
        camera.parameters = parameters
    } catch (e: RuntimeException) {
        LogManager.logError(tag, AsyncParametersFailureLog(e))
        failureBlock.invoke(e)
    }
}
