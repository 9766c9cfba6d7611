/*
 * Lazily formats a log line for a successful picture save, including its path.
 */
package com.dalveren.foody.driver.selfregistration.camera.common

internal class PictureSaveSuccessLog(
  private val path: String
) : (() -> String) {

  override fun invoke(): String {
    return "picture.onPictureSaveSuccess() >>> path:$path"
  }
}
