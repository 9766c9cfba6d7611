/*
 * Fixed singleton log text confirming that the preview was restarted.
 */
package com.dalveren.foody.camera.impl

internal object ResumePreviewDoneMessage : () -> String {
    override fun invoke(): String {
        return "resumePreview() >>> done"
    }
}
