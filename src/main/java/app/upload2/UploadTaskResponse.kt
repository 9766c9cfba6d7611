/*
 * Open Gson model for upload replies, extended by the pre-check reply; every field is nullable, so
 * absent keys stay null.
 */
package app.upload2

import com.google.gson.annotations.SerializedName

open class UploadTaskResponse(
    @SerializedName("FileName") val fileName: String? = null,
    @SerializedName("RequestID") val requestId: String? = null,
    @SerializedName("ChunkID") val chunkId: String? = null,
    @SerializedName("ChunkIDs") val chunkIds: String? = null
)
