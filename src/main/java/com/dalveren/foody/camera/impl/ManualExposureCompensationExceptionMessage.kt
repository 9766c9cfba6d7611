/*
 * Log text for a RuntimeException raised during manual exposure compensation, embedding the
 * exception.
 */
package com.dalveren.foody.camera.impl

internal class ManualExposureCompensationExceptionMessage(private val e: java.lang.RuntimeException) : () -> String {
    override fun invoke(): String {
        return "manualExposureCompensation() >>> RuntimeException while manual expo comp:$e"
    }
}
