package app.upload4

import l9.SerializedName

/**
 * Both fields are nullable, so a response lacking either key still maps.
 */
data class UploadData(@SerializedName("file_name") val file_name: String? = null,
                      @SerializedName("url") private val url: String? = null)
