/*
 * Singleton function object that returns a fixed disabled-trigger message for picture().
 */
package com.dalveren.foody.driver.gallery

object PictureDisabledTriggerLog : () -> String {

    override fun invoke(): String {
        return "picture() >>> disable trigger"
    }

}
