/*
 * Supplies a fixed createCamera message for when preview is already running.
 */
package com.dalveren.foody.driver.selfregistration.camera.common

object CreateCameraPreviewingLog : () -> String {
    override fun invoke(): String = "createCamera() >>> previewing, do nothing"
}
