package com.dalveren.foody.camera.impl

/**
 * Error text for asyncWithCameraParameters when reading or writing the parameters throws.
 */
internal class AsyncParametersFailureLog(private val e: Exception) : Function0<String> {
    override fun invoke(): String {
        return "asyncWithCameraParameters() >>> Exception while setting parameters:$e"
    }
}
