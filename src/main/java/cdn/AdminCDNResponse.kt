/*
 * Gson-mapped response holding an optional file name read from the JSON key FileName.
 */
package cdn

import com.google.gson.annotations.SerializedName

data class AdminCDNResponse(
    @SerializedName("FileName")
    val fileName: String? = null
)
