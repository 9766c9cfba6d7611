/*
 * Supplies a fixed log message for resuming preview without a camera implementation instance.
 */
package com.dalveren.foody.driver.gallery

internal object ResumeCameraPreviewMissingLog : () -> String {
    override fun invoke(): String {
        return "resumeCameraPreview() >>> missing Camera implement instance"
    }
}
