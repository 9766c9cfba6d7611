/*
 * Gson model of the upload reply with code, msg and data, each null unless present in the JSON.
 */
package app.upload4

import com.google.gson.annotations.SerializedName

data class UploadS3Response(@SerializedName("code") val code: Int? = null,
                            @SerializedName("msg") val msg: String? = null,
                            @SerializedName("data") val data: UploadData? = null)
