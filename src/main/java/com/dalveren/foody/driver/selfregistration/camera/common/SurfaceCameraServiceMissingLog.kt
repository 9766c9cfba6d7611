/*
 * Supplies a fixed surface created-or-changed message for when no camera service is found.
 */
package com.dalveren.foody.driver.selfregistration.camera.common

object SurfaceCameraServiceMissingLog : () -> String {
        override fun invoke(): String = "onSurfaceViewCreatedOrChanged() >>> fail to get camera service instance"
    }
