/*
 * Groups one file upload's inputs. Numeric defaults are uploadFrom 0, uploadType 7 and app 10, and
 * the MD5, user, token and progress listener are optional.
 */
package app.upload

import progress.UploadProgressListener
import java.io.File

class UploadParams(
    val file: File,
    val fileMD5: String? = null,
    val userID: Int? = null,
    val token: String? = null,
    val uploadFrom: Int = 0,
    val uploadType: Int = 7,
    val app: Int = 10,
    val progressListener: UploadProgressListener? = null
)
