/*
 * Fixed log message for resuming the preview when no camera instance is available.
 */
package com.dalveren.foody.driver.selfregistration.camera.common

internal object ResumeCameraPreviewMissingCameraLog : (() -> String) {

  override fun invoke(): String {
    return "resumeCameraPreview() >>> missing Camera implement instance"
  }
}
