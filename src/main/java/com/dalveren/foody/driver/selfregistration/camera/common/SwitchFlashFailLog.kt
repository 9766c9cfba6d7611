/*
 * Lazily formats a log line reporting that switching the flash from the current mode to the next
 * mode failed, naming both modes.
 */
package com.dalveren.foody.driver.selfregistration.camera.common

import com.dalveren.foody.camera.service.EnumFlashLight

internal class SwitchFlashFailLog(
  private val currentMode: EnumFlashLight,
  private val nextMode: EnumFlashLight
) :
  (() -> String) {

  override fun invoke(): String {
    return "switchFlash() >>> fail to switch flash mode from[${currentMode}] to [${nextMode}]"
  }
}
