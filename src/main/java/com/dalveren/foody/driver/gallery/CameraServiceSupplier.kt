/*
 * Supplies the camera service held by CameraServiceLocator, returning null when the locator holds
 * none.
 */
package com.dalveren.foody.driver.gallery

import com.dalveren.foody.camera.service.ICameraService
import app.camera2.CameraServiceLocator

internal object CameraServiceSupplier : () -> ICameraService? {
    override fun invoke(): ICameraService? {
        return CameraServiceLocator.cameraService
    }
}
