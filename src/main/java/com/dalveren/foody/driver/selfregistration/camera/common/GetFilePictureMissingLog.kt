/*
 * Supplies a fixed getFile message for when the picture is missing.
 */
package com.dalveren.foody.driver.selfregistration.camera.common

object GetFilePictureMissingLog : () -> String {
    override fun invoke(): String = "getFile() >>> picture missed!"
}
