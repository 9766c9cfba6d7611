/*
 * Supplies a fixed message for the open-camera observer's success callback.
 */
package com.dalveren.foody.driver.selfregistration.camera.common

object CreateCameraSuccessLog : () -> String {
    override fun invoke(): String = "IOpenCameraObserver.onSuccess() >>> "
}
