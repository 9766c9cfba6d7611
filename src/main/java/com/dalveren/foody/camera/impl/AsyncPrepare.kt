/*
 * Obtains a camera for the given facing, records it and the facing in the shared
 * CameraService.CameraWrapper, runs initCameraState on it and reports the result to the optional
 * listener. With no camera, the listener gets NullCameraInstanceException and the wrapper is left
 * unchanged. A RuntimeException during initialisation undoes the assignment, releases the camera
 * and is passed to onError.
 */
package com.dalveren.foody.camera.impl

import android.content.Context
import com.dalveren.foody.camera.service.NullCameraInstanceException
import app.camera2.CompressListener
import app.logging2.LogManager

internal suspend fun asyncPrepare(facing: Int,
                                  context: Context,
                                  observer: CompressListener?) {
    LogManager.logWarning("CameraService",
                          AsyncPrepareFacingLog(facing))
    val camera = CameraUtils.getCameraInstance(facing)
    if (camera == null) {
        LogManager.logInfo("CameraService",
                           AsyncPrepareMessageLog("fail to get Camera instance"))
        observer?.onError(NullCameraInstanceException("fail to get Camera instance"))
        return
    }
    with(CameraService.CameraWrapper) {
        CameraService.CameraWrapper.camera = camera
        cameraId = facing
        try {
            initCameraState(context, camera, facing)
            LogManager.logWarning("CameraService",
                                  AsyncPrepareSuccessLog)
            observer?.onSuccess()
        } catch (e: RuntimeException) {
            LogManager.logInfo("CameraService", AsyncPrepareExceptionLog(e))
            // The wrapper fields are reset before release so that no caller can reach a released
            // camera through them.
            CameraService.CameraWrapper.camera = null
            cameraId = null
            camera.release()
            observer?.onError(e)
        }
    }
}
