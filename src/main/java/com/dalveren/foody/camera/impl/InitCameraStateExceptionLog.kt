/*
 * Log message for an exception thrown while reading camera parameters during state initialization.
 */
package com.dalveren.foody.camera.impl

internal class InitCameraStateExceptionLog(private val e: Exception) : Function0<String> {
    override fun invoke(): String {
        return "initCameraState() >>> Exception while get parameters:$e"
    }
}
