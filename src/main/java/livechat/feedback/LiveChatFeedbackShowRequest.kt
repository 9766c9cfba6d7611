/*
 * Gson-mapped request with a show flag and a URL, compared by both fields. Because url is
 * lateinit, equals, hashCode and toString throw if url was never set.
 */
package livechat.feedback

import com.google.gson.annotations.SerializedName

class LiveChatFeedbackShowRequest {
    @SerializedName("show") var isShow: Boolean = false
    @SerializedName("url") lateinit var url: String

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is LiveChatFeedbackShowRequest) return false
        if (isShow != other.isShow) return false
        if (url != other.url) return false
        return true
    }

    override fun hashCode(): Int {
        var result = if (isShow) 1 else 0
        result = 31 * result + url.hashCode()
        return result
    }

    override fun toString(): String {
        return "LiveChatFeedbackShowRequest(mShow=$isShow, mUrl=$url)"
    }
}
