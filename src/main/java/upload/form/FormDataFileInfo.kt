/*
 * Describes one multipart form file: its field key, URI and media type.
 */
package upload.form

import android.net.Uri
import okhttp3.MediaType

data class FormDataFileInfo(
    val formKey: String,
    val fileUri: Uri,
    val mediaType: MediaType,
)
