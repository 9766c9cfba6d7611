/*
 * Reports an upload failure with a code and reason, formatted into the message, plus optional
 * file, request ID, error response and cause.
 */
package com.dalveren.gfs.uploader.error

import app.upload2.CommonErrorResponse
import java.io.File

class GFSUploadException(
    val code: Int,
    val reason: String,
    val file: File? = null,
    val requestID: String? = null,
    val errorResponse: CommonErrorResponse? = null,
    e: Throwable? = null
) : RuntimeException("upload gfs fail[$code]: $reason", e) {

}
