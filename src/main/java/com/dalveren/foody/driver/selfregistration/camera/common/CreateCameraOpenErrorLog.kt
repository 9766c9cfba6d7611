/*
 * Builds an open-error message when invoked; a null exception appears as "null".
 */
package com.dalveren.foody.driver.selfregistration.camera.common

class CreateCameraOpenErrorLog(
    private val e: Exception?,
) : () -> String {
    override fun invoke(): String = "IOpenCameraObserver.onError() >>> Exception while creating:$e"
}
