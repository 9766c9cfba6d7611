/*
 * Aims focus and metering at the given camera-area Rect. Without a camera it logs two messages and
 * returns. Without manual focus it only meters, and only if manual exposure is supported.
 * Otherwise it cancels autofocus, sets macro focus mode with the rect as the focus area (and as
 * the metering area when supported), writes the parameters and starts autofocus. The cancel and
 * autofocus calls run in coroutines on a background dispatcher, while parameters are read and
 * written on the calling thread without waiting for them.
 */
package com.dalveren.foody.camera.impl

import android.graphics.Rect
import android.hardware.Camera

import app.logging2.LogManager
import app.threading.HandlerDispatchers

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

internal fun CameraService.focusAndMeteringAsync(rect: Rect) {
    val tag= "CameraService"
    val camera = CameraService.CameraWrapper.camera
    if (camera == null) {
        val noCameraLog = "can't get camera instance"
        LogManager.logVerbose(tag, FocusNoCameraLog(noCameraLog))
        val e = Exception(noCameraLog)
        LogManager.logError(tag, FocusErrorLog(e))
        return
    }
    try {
        val parameters = camera.parameters
        if (!isSupportManualFocus) {
            LogManager.logWarning(tag, FocusMeteringOnlyLog)
            if (isSupportManualExpo) {
                // Weight 1000 is the top of the Camera.Area weight range of 1 to 1000.
                val rst = meteringImpl(rect, 1000)
                LogManager.logWarning(tag, FocusMeteringResultLog(rst))
            }
        } else {
            val lastFocusMode = getCurrentFocusMode()
            LogManager.logWarning(tag, FocusSemiAutoLog(lastFocusMode))
            val wrapper = CameraService.CameraWrapper

            // wrapper.camera is read again inside the coroutine, so if the camera has been cleared
            // by then, the ?. skips the call.
            GlobalScope.launch(HandlerDispatchers.getBgSingleDispatcher()) {
                wrapper.camera?.cancelAutoFocus()
            }
            parameters.focusMode = Camera.Parameters.FOCUS_MODE_MACRO
            parameters.focusAreas = mutableListOf<Camera.Area>().apply {
                add(Camera.Area(rect, 1000))
            }
            if (isSupportManualExpo) {
                parameters.meteringAreas = mutableListOf<Camera.Area>().apply {
                    add(Camera.Area(rect, 1000))
                }
                LogManager.logWarning(tag, FocusAddMeteringLog)
            }
            camera.parameters = parameters
            // Launched on the same dispatcher after the cancel, and after the new focus mode and
            // areas have been set.
            GlobalScope.launch(HandlerDispatchers.getBgSingleDispatcher()) {
                wrapper.camera?.autoFocus(FocusAutoFocusCallback.autoFocusCallback)
            }
            LogManager.logDebug(tag, FocusStartLog)
        }
        // Focus mode and areas apply only once written back.
        camera.parameters = parameters
    } catch (e: RuntimeException) {
        // Both logs are written and the exception is not rethrown, so the caller gets no failure
        // signal.
        LogManager.logError(tag, FocusMeteringFailureLog(e))
        LogManager.logError(tag, FocusErrorLog(e))
    }
}
