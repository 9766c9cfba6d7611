/*
 * Supplies a fixed createCamera message for when camera permission is missing.
 */
package com.dalveren.foody.driver.selfregistration.camera.common

object CreateCameraNoPermissionLog : () -> String {
    override fun invoke(): String = "createCamera() >>> no camera permission"
}
