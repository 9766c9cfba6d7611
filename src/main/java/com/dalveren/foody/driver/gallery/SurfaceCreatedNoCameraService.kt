/*
 * Singleton function object that returns a fixed missing-camera-service message for surface
 * creation.
 */
package com.dalveren.foody.driver.gallery

object SurfaceCreatedNoCameraService : () -> String {

    override fun invoke(): String {
        return "onSurfaceViewCreatedOrChanged() >>> fail to get camera service instance"
    }

}
