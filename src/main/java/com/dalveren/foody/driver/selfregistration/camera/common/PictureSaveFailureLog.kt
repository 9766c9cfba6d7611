/*
 * Lazily formats a save-failure log line that includes the throwable's toString output.
 */
package com.dalveren.foody.driver.selfregistration.camera.common

internal class PictureSaveFailureLog(
  private val e: Throwable
) : (() -> String) {

  override fun invoke(): String {
    return "picture.onPictureSaveFailure() >>> Exception:$e"
  }
}
