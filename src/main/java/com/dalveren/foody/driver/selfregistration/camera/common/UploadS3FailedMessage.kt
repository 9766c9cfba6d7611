/*
 * Wraps a fixed message as a function that returns it unchanged.
 */
package com.dalveren.foody.driver.selfregistration.camera.common

internal class UploadS3FailedMessage(val msg: String) : () -> String {
    override fun invoke() = msg
}
