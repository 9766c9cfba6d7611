/*
 * Log text for a RuntimeException thrown on the resume path, embedding the exception.
 */
package com.dalveren.foody.camera.impl

internal class ResumePreviewExceptionMessage(private val e: java.lang.RuntimeException) : () -> String {
    override fun invoke(): String {
        return "resumePreview() >>> RuntimeException while stop preview:$e"
    }
}
