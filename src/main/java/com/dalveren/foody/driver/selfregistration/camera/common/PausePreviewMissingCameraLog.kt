/*
 * Fixed log message for pausing the preview when no camera instance is available.
 */
package com.dalveren.foody.driver.selfregistration.camera.common

internal object PausePreviewMissingCameraLog : (() -> String) {

  override fun invoke(): String {
    return "pausePreview() >>> missing Camera implement instance"
  }
}
