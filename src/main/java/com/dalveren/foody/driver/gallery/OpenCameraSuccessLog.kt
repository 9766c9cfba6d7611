/*
 * Fixed log message for the open-camera observer's success callback.
 */
package com.dalveren.foody.driver.gallery

object OpenCameraSuccessLog : () -> String {

    override fun invoke(): String {
        return "IOpenCameraObserver.onSuccess() >>> "
    }
}
