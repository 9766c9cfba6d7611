/*
 * Wraps CameraServiceLocator.cameraService as a no-argument function that reads the property again
 * on each call, so the result may be null.
 */
package com.dalveren.foody.driver.selfregistration.camera.common

import app.camera2.CameraServiceLocator
import com.dalveren.foody.camera.service.ICameraService

internal object CameraServiceProvider : (() -> ICameraService?) {

  override fun invoke(): ICameraService? {
    return CameraServiceLocator.cameraService
  }
}
