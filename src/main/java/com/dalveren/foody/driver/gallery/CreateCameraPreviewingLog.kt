/*
 * Fixed singleton log message for createCamera() skipping work while already previewing.
 */
package com.dalveren.foody.driver.gallery

object CreateCameraPreviewingLog : () -> String {
    override fun invoke(): String {
        return "createCamera() >>> previewing, do nothing"
    }
}
