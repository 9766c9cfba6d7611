/*
 * Completes an open-camera wait by attaching the service to the module first and then resuming
 * with success(true), so the resumed caller finds the camera already attached.
 */
package com.dalveren.foody.driver.gallery

import com.dalveren.foody.camera.service.ICameraService
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

suspend fun openCameraSuccess(
    module: CameraViewModule,
    cameraService: ICameraService,
    continuation: Continuation<Result<Boolean>>
) {
    module.attachCamera(cameraService)
    continuation.resume(Result.success(true))
}
