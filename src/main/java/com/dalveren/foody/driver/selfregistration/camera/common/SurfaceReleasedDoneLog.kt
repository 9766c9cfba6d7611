/*
 * Supplies a fixed message marking surface release as finished.
 */
package com.dalveren.foody.driver.selfregistration.camera.common

object SurfaceReleasedDoneLog : () -> String {
    override fun invoke(): String = "onSurfaceViewReleased() >>> done"
}
