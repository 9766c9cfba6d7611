/*
 * Fixed log message from picture() when no camera instance is available.
 */
package com.dalveren.foody.driver.selfregistration.camera.common

internal object PictureMissingCameraLog : (() -> String) {

  override fun invoke(): String {
    return "picture() >>> missing Camera implement instance"
  }
}
