/*
 * Gson-serialized file entry holding a URI string and the file's length in bytes.
 */
package webview.filepicker

import com.google.gson.annotations.SerializedName

data class FileData2(
        @SerializedName("uri")
        val uri: String,
        @SerializedName("size")
        val size: Long
) {
    override fun toString(): String = "FileData(uri=$uri, size=$size)"
}
