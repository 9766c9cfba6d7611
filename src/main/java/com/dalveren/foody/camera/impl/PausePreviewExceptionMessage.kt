/*
 * Log text for a RuntimeException thrown while stopping the preview, embedding the exception.
 */
package com.dalveren.foody.camera.impl

internal class PausePreviewExceptionMessage(private val e: java.lang.RuntimeException) : () -> String {
    override fun invoke(): String {
        return "pausePreview() >>> RuntimeException while stop preview:$e"
    }
}
