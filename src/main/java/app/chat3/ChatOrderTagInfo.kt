/*
 * Holds the chat tag data for one order, mapped from JSON by Gson. serviceType defaults to -1.
 */
package app.chat3

import com.google.gson.annotations.SerializedName

data class ChatOrderTagInfo(
    @SerializedName("bizId")
    val bizId: Int = 0,
    @SerializedName("pickupSeq")
    val pickupSeq: Int = 0,
    @SerializedName("serviceType")
    val serviceType: Int = -1
) {

}
