/*
 * Supplies a fixed getFile message for a picture over the size limit.
 */
package com.dalveren.foody.driver.selfregistration.camera.common

object GetFileTooLargeLog : () -> String {
    override fun invoke(): String = "getFile() >>> picture size > 2MB"
}
