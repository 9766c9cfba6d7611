/*
 * Supplies a fixed log message for a camera switch refused without camera permission.
 */
package com.dalveren.foody.driver.gallery

internal object NoCameraPermissionLog : () -> String {
    override fun invoke(): String {
        return "switchCamera() >>> no camera permission"
    }
}
