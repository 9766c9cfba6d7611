/*
 * Singleton function object that returns a fixed missing-camera message for picture().
 */
package com.dalveren.foody.driver.gallery

object PictureCameraMissing : () -> String {

    override fun invoke(): String {
        return "picture() >>> missing Camera implement instance"
    }

}
