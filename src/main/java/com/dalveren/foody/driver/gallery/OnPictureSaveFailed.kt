/*
 * Resumes the camera preview; onPictureSaveSuccess also sends empty or invalid paths here.
 */
package com.dalveren.foody.driver.gallery

internal fun onPictureSaveFailed(module: CameraViewModule) {
    module.resumeCameraPreview()
}
