/*
 * Gson-mapped holder for a single path read from the JSON key "path"; the value is null when that
 * key is absent.
 */
package app.dto

import com.google.gson.annotations.SerializedName

class FilePathHolder {
    @SerializedName("path")
    var path: String? = null
}
