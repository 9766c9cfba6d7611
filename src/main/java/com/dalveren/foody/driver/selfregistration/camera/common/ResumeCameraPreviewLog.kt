/*
 * Builds, on demand, a fixed log message for a resumeCameraPreview() call.
 */
package com.dalveren.foody.driver.selfregistration.camera.common

internal object ResumeCameraPreviewLog : (() -> String) {

  override fun invoke(): String {
    return "resumeCameraPreview() >>> invoke"
  }
}
