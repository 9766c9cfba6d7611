/*
 * Builds the message only when invoked, embedding the path; a null path prints as null.
 */
package com.dalveren.foody.driver.gallery

class PictureSaveSuccessLog(
    private val path: String?,
) : () -> String {

    override fun invoke(): String {
        return "picture.onPictureSaveSuccess() >>> path:$path"
    }

}
