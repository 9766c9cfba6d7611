/*
 * Supplies a fixed log message saying the image capture activity was found.
 */
package com.dalveren.foody.driver.gallery

internal object ActionImageCaptureFoundLog : () -> String {
    override fun invoke(): String {
        return "find activity success ACTION_IMAGE_CAPTURE"
    }
}
