/*
 * Gson model for one entry of reply_list. Each field maps the snake_case key in its annotation,
 * and absent keys leave empty strings or zero.
 */
package consent

data class ConsentStatusData(
    @com.google.gson.annotations.SerializedName("consent_id")
    val consentId: String = "",
    @com.google.gson.annotations.SerializedName("consent_name")
    val consentName: String = "",
    @com.google.gson.annotations.SerializedName("reply_status")
    val replyStatus: Long = 0,
    @com.google.gson.annotations.SerializedName("reply_time")
    val replayTime: Long = 0
)
