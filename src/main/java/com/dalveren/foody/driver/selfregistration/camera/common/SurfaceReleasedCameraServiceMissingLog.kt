/*
 * Supplies a fixed surface-released message for when no camera service is found.
 */
package com.dalveren.foody.driver.selfregistration.camera.common

object SurfaceReleasedCameraServiceMissingLog : () -> String {
    override fun invoke(): String = "onSurfaceViewReleased() >>> fail to get camera service instance"
}
