/*
 * Builds a camera switch error message, worded the same as SwitchCameraErrorLog for the same text.
 */
package com.dalveren.foody.driver.gallery

internal class SwitchCameraImplErrorLog(
    private val errMsg: String?,
) : () -> String {
    override fun invoke(): String {
        return "switchCamera() >>> $errMsg"
    }
}
