/*
 * Ends a successful camera open: it sets up flash first, then resumes the waiting caller with an
 * outer success that wraps success(true).
 */
package com.dalveren.foody.driver.selfregistration.camera.common

import com.dalveren.foody.camera.service.ICameraService
import kotlin.coroutines.Continuation

fun resumeOpenCameraSuccess(
    viewModel: CommonCameraViewModel,
    cameraService: ICameraService?,
    continuation: Continuation<Result<Boolean>>,
) {
    CommonCameraViewModel.initFlash(viewModel, cameraService)
    continuation.resumeWith(Result.success(Result.success(true)))
}
