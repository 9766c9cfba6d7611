/*
 * Singleton function object that returns a fixed missing-camera message for pausePreview().
 */
package com.dalveren.foody.driver.gallery

object PausePreviewMissingCamera : () -> String {

    override fun invoke(): String {
        return "pausePreview() >>> missing Camera implement instance"
    }

}
