/*
 * Fixed log message from picture() that reports the trigger as disabled.
 */
package com.dalveren.foody.driver.selfregistration.camera.common

internal object PictureDisableTriggerLog : (() -> String) {

  override fun invoke(): String {
    return "picture() >>> disable trigger"
  }
}
