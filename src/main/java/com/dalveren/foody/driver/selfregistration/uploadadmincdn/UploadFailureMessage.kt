/*
 * Function object that returns the stored info text unchanged on every call.
 */
package com.dalveren.foody.driver.selfregistration.uploadadmincdn

class UploadFailureMessage(private val info: String) : () -> String {
    override fun invoke(): String {
        return info
    }
}
