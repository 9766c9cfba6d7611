/*
 * Log line that prefixes a caller-supplied error text with the createCamera() tag.
 */
package com.dalveren.foody.driver.gallery

class CameraImplErrorLog(private val errMsg: String) : () -> String {

    override fun invoke(): String {
        return "createCamera() >>> $errMsg"
    }
}
