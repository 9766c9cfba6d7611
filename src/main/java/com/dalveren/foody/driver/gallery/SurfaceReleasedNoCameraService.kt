/*
 * Singleton function object that returns a fixed missing-camera-service message for surface
 * release.
 */
package com.dalveren.foody.driver.gallery

object SurfaceReleasedNoCameraService : () -> String {

    override fun invoke(): String {
        return "onSurfaceViewReleased() >>> fail to get camera service instance"
    }

}
