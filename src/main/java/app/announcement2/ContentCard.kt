package app.announcement2

import com.google.gson.annotations.SerializedName as JsonKey

/**
 * Text fields may be null; id, priority and createTime default to 0.
 */
data class ContentCard(
    @JsonKey("id") val id: Long = 0L,
    @JsonKey("title") val title: String? = null,
    @JsonKey("description") val description: String? = null,
    @JsonKey("priority") val priority: Int = 0,
    @JsonKey("image") val image: String? = null,
    @JsonKey("link") val link: String? = null,
    @JsonKey("create_time") val createTime: Long = 0L,
)
