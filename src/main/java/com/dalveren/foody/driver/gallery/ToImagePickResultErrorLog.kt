/*
 * Builds a log message for a path that failed to decode, with the exception appended on a new
 * line.
 */
package com.dalveren.foody.driver.gallery

internal class ToImagePickResultErrorLog(
    private val path: String,
    private val e: Exception,
) : () -> String {
    override fun invoke(): String {
        return "toLocalMedia() >>> Exception while decoding file from path:" + path + "\n" + e
    }
}
