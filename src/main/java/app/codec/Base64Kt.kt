/*
 * Converts byte arrays to single-line NO_WRAP Base64 text and back; encoding failures yield an
 * empty string.
 */
package app.codec

import android.util.Base64

fun ByteArray.encodeBase64(): String {
    try {
        return Base64.encodeToString(this, Base64.NO_WRAP)
    } catch (ex: Exception) {
        ex.printStackTrace()
    }

    return ""
}

fun String.decodeBase64(): ByteArray {
    return Base64.decode(this, Base64.NO_WRAP)
}
