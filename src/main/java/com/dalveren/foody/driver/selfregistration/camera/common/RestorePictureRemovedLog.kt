/*
 * Lazily formats a two-line log: the removed path, then whether the media store deletion and the
 * file deletion each returned true.
 */
package com.dalveren.foody.driver.selfregistration.camera.common

internal class RestorePictureRemovedLog(
  private val path: String,
  private val dbDelResult: Boolean,
  private val fileDelResult: Boolean
) : (() -> String) {

  override fun invoke(): String {
    return "restorePicture() >>> rm latest picture:${path}" + "\n" +
        "dbDelResult[${dbDelResult}]fileDelResult[${fileDelResult}]"
  }
}
