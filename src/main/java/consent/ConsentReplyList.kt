/*
 * Wraps the JSON reply_list array, which is null when the field is absent.
 */
package consent

data class ConsentReplyList(
    @com.google.gson.annotations.SerializedName("reply_list")
    val replyList: List<ConsentStatusData>? = null
)
