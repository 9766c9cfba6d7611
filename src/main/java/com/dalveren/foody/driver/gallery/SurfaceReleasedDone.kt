/*
 * Singleton function object that returns a fixed completion message for surface release.
 */
package com.dalveren.foody.driver.gallery

object SurfaceReleasedDone : () -> String {

    override fun invoke(): String {
        return "onSurfaceViewReleased() >>> done"
    }

}
