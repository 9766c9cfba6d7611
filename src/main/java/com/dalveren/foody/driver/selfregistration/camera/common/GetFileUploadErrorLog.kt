/*
 * Builds an upload failure message from the exception's string form when invoked.
 */
package com.dalveren.foody.driver.selfregistration.camera.common

class GetFileUploadErrorLog(
    private val e: Exception,
) : () -> String {
    override fun invoke(): String = "upload s3 file exception: $e"
}
