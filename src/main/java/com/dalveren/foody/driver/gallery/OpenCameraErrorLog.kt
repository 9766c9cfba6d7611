/*
 * Log message for the open-camera observer's error callback, printing the exception or null.
 */
package com.dalveren.foody.driver.gallery

class OpenCameraErrorLog(private val e: Exception?) : () -> String {

    override fun invoke(): String {
        return "IOpenCameraObserver.onError() >>> Exception while creating:$e"
    }
}
