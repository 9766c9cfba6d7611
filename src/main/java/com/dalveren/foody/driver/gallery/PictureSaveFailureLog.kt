/*
 * Builds the message only when invoked, embedding the held throwable's string form.
 */
package com.dalveren.foody.driver.gallery

class PictureSaveFailureLog(
    private val e: Throwable,
) : () -> String {

    override fun invoke(): String {
        return "picture.onPictureSaveFailure() >>> Exception:$e"
    }

}
