/*
 * Singleton function object that returns a fixed message naming pauseCameraPreview() when invoked.
 */
package com.dalveren.foody.driver.gallery

object PausePreviewInvoke : () -> String {

    override fun invoke(): String {
        return "pauseCameraPreview() >>> invoke"
    }

}
