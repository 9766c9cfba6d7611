/*
 * Fixed singleton log message for createCamera() when camera permission is missing.
 */
package com.dalveren.foody.driver.gallery

object CreateCameraNoPermissionLog : () -> String {
    override fun invoke(): String {
        return "createCamera() >>> no camera permission"
    }
}
