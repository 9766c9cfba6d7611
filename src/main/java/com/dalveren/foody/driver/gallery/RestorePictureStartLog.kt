/*
 * Supplies the fixed log message marking entry into picture restoration.
 */
package com.dalveren.foody.driver.gallery

internal object RestorePictureStartLog : () -> String {
    override fun invoke(): String {
        return "restorePicture() >>> "
    }
}
