/*
 * Builds the log line announcing deletion of the picture at the given path.
 */
package com.dalveren.foody.driver.gallery

internal class RestorePictureLaunchLog(
    private val path: String,
) : () -> String {
    override fun invoke(): String {
        return "restorePicture() >>> launch rm latest picture:" + path
    }
}
