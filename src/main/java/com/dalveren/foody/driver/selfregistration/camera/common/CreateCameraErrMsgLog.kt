/*
 * Lazily builds a createCamera log message that appends the supplied error text.
 */
package com.dalveren.foody.driver.selfregistration.camera.common

class CreateCameraErrMsgLog(
    private val errMsg: String,
) : () -> String {
    override fun invoke(): String = "createCamera() >>> $errMsg"
}
