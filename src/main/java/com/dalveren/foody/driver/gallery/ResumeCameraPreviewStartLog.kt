/*
 * Supplies the fixed log message written when resuming the camera preview is invoked, under the
 * preview control section.
 */
package com.dalveren.foody.driver.gallery

// ///////////////////////////////////////////////////////////////////////////
// Preview control.
// ///////////////////////////////////////////////////////////////////////////
internal object ResumeCameraPreviewStartLog : () -> String {
    override fun invoke(): String {
        return "resumeCameraPreview() >>> invoke"
    }
}
