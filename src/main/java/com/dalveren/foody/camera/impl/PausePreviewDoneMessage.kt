/*
 * Fixed singleton log text confirming that the preview was stopped.
 */
package com.dalveren.foody.camera.impl

internal object PausePreviewDoneMessage : () -> String {
    override fun invoke(): String {
        return "pausePreview() >>> done"
    }
}
