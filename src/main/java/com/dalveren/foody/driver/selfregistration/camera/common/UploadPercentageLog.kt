/*
 * Lazily formats an upload progress log line that includes the given percentage value.
 */
package com.dalveren.foody.driver.selfregistration.camera.common

internal class UploadPercentageLog(
  private val percentage: Int
) : (() -> String) {

  override fun invoke(): String {
    return "uploadAdminCDN() >>> percentage = $percentage"
  }
}
