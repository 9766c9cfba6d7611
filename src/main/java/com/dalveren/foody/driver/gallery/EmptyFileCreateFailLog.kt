/*
 * Supplies a fixed log message for failing to create the empty capture file.
 */
package com.dalveren.foody.driver.gallery

internal object EmptyFileCreateFailLog : () -> String {
    override fun invoke(): String {
        return "Can not create empty file, fail to start system camera!"
    }
}
