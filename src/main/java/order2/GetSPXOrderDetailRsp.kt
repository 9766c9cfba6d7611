/*
 * Gson model of an order detail reply; its content object is null when the JSON has none.
 */
package order2

import com.google.gson.annotations.SerializedName

data class GetSPXOrderDetailRsp(
    @SerializedName("content")
    val content: OrderContent? = null,
) {
    override fun toString(): String {
        return "GetSPXOrderDetailRsp(content=$content)"
    }
}
