/*
 * Handles a failed picture save by resuming the camera preview and changing no other state.
 */
package com.dalveren.foody.driver.selfregistration.camera.common

internal fun CommonCameraViewModel.onPictureSaveFailure() {
  resumeCameraPreview()
}
