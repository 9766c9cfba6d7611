/*
 * Holds one log task as read by Gson, each property bound to a snake_case JSON key; note that
 * "source" fills serverSource and "body" fills taskMsg, and every field defaults to null.
 */
package luban.logtask

import com.google.gson.annotations.SerializedName

data class LogTask(
        @SerializedName("task_id")
        val taskId: Long? = null,
        @SerializedName("task_token")
        val taskToken: String? = null,
        @SerializedName("user_id")
        val userId: String? = null,
        @SerializedName("device_id")
        val deviceId: String? = null,
        @SerializedName("source")
        val serverSource: String? = null,
        @SerializedName("body")
        val taskMsg: String? = null,
) {
    /**
     * Empty, but lets companion extensions be declared on LogTask.
     */
    companion object
}
