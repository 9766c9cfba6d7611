/*
 * Turns a FormDataFileInfo into an OkHttp request body by reading the whole file into memory
 * through the content resolver.
 */
package upload.form

import androidx.core.net.toFile
import appstate.AppContextHolder
import files.FileUtils
import okhttp3.RequestBody

fun FormDataFileInfo.toRequestBody(): RequestBody? {
    // toFile requires a file: URI; null is returned if validation fails or the stream cannot be
    // opened.
    if (FileUtils.isValidFile(fileUri.toFile())) {
        val inputStream = AppContextHolder.getContext().contentResolver.openInputStream(fileUri)
        val byteArray = inputStream?.use { it.readBytes() }
        if (byteArray != null) {
            return RequestBody.create(mediaType, byteArray)
        }
    }
    return null
}
