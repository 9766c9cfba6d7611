/*
 * Fixed log message that names the start of the camera creation job.
 */
package com.dalveren.foody.driver.selfregistration.camera.common

internal object StartCreateCameraJobLog : (() -> String) {

  override fun invoke(): String {
    return "startCreateCameraJob"
  }
}
