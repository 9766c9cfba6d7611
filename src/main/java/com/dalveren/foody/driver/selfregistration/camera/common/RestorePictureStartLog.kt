/*
 * Fixed log message for the start of restorePicture(), carrying no details.
 */
package com.dalveren.foody.driver.selfregistration.camera.common

internal object RestorePictureStartLog : (() -> String) {

  override fun invoke(): String {
    return "restorePicture() >>> "
  }
}
