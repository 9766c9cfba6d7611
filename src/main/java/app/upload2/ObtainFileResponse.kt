/*
 * Upload pre-check reply that adds file-exists and task-pending flags to the shared upload task
 * fields.
 */
package app.upload2

import com.google.gson.annotations.SerializedName

data class ObtainFileResponse(
    @SerializedName("FileExist") val fileExist: Boolean? = null,
    @SerializedName("TaskPending") val taskPending: Boolean? = null
) : UploadTaskResponse()
