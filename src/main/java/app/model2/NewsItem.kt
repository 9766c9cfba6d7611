package app.model2

import com.google.gson.annotations.SerializedName

/**
 * 后端消息模型：NewsItem。
 *
 * 通过 SerializedName 锁定 JSON 字段名。
 */
class NewsItem(
    @SerializedName("title") val title: String = "",
    @SerializedName("content") val content: String = "",
    @SerializedName("direct_url") val directUrl: String? = null
)
