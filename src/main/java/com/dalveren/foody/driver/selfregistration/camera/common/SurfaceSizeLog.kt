/*
 * Builds a surface created-or-changed message showing the preferred width and height as given.
 */
package com.dalveren.foody.driver.selfregistration.camera.common

class SurfaceSizeLog(
    private val preferWidth: Int,
    private val preferHeight: Int,
) : () -> String {
    override fun invoke(): String = "onSurfaceViewCreatedOrChanged() >>> prefer[$preferWidth * $preferHeight]"
}
