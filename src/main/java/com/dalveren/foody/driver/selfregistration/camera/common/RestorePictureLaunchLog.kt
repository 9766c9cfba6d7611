/*
 * Lazily formats the log line written before a latest-picture removal starts, including its path.
 */
package com.dalveren.foody.driver.selfregistration.camera.common

internal class RestorePictureLaunchLog(
  private val path: String
) : (() -> String) {

  override fun invoke(): String {
    return "restorePicture() >>> launch rm latest picture:${path}"
  }
}
