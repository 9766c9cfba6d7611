/*
 * Adds a data object holding the reply list to the base code and msg.
 */
package consent

data class ConsentsStatusResponse(
    @com.google.gson.annotations.SerializedName("data")
    val data: ConsentReplyList? = null
) : BaseResponse2()
