/*
 * Builds, on demand, a fixed log message for a pause-preview call.
 */
package com.dalveren.foody.driver.selfregistration.camera.common

internal object PauseCameraPreviewLog : (() -> String) {

  override fun invoke(): String {
    return "pauseCameraPreview() >>> invoke"
  }
}
