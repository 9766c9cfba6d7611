/*
 * Outcome of one upload, whose fields default to code 0, empty strings and networkEnable true.
 * exception is a mutable field that stays null until assigned.
 */
package app.upload3

import com.dalveren.gfs.uploader.error.GFSUploadException

class UploadRecord(val code: Int = 0,
                   val path: String = "",
                   val fileMD5: String = "",
                   val url: String = "",
                   val fileName: String = "",
                   val networkEnable: Boolean = true) {
    var exception: GFSUploadException? = null
}
