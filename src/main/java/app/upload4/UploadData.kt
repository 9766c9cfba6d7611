/*
 * Gson model of the upload reply's data; url is private, so only fileName can be read from
 * outside.
 */
package app.upload4

import com.google.gson.annotations.SerializedName

data class UploadData(@SerializedName("file_name") val fileName: String? = null,
                      @SerializedName("url") private val url: String? = null)
