/*
 * Lazily formats a log line for an upload button click, including the given path.
 */
package com.dalveren.foody.driver.selfregistration.camera.common

internal class OnUploadBtnClickedLog(
  private val path: String,
) : (() -> String) {

  override fun invoke(): String {
    return "onUploadBtnClicked() >>> path:${path}"
  }
}
