/*
 * Lazily builds a log line that reports the new flash light state; the string is formatted only
 * when the function is invoked.
 */
package com.dalveren.foody.driver.selfregistration.camera.common

import com.dalveren.foody.camera.service.EnumFlashLight

internal class FlashStateUpdateLog(
  private val newFlashState: EnumFlashLight
) :
  (() -> String) {

  override fun invoke(): String {
    return "_flashLightState.update() >>> newState: ${newFlashState}"
  }
}
