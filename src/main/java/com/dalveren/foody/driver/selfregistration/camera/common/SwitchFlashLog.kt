/*
 * Lazily formats a log line for a flash mode switch, naming both the current mode and the
 * requested next mode.
 */
package com.dalveren.foody.driver.selfregistration.camera.common

import com.dalveren.foody.camera.service.EnumFlashLight

internal class SwitchFlashLog(
  private val currentMode: EnumFlashLight,
  private val nextMode: EnumFlashLight
) :
  (() -> String) {

  override fun invoke(): String {
    return "switchFlash() >>> switch flash mode from[${currentMode}] to [${nextMode}]"
  }
}
