package com.dalveren.foody.camera.impl

/**
 * Text for a failed exposure compensation change.
 */
internal class ExposureCompensationFailureMessage(private val e: Exception) : () -> String {
    override fun invoke(): String {
        return "setExposureCompensation() >>> Exception while setting exposure compensation:$e"
    }
}
