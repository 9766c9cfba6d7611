package app.announcement2

import com.google.gson.annotations.SerializedName as JsonKey

/**
 * Absent keys fall back to an empty card list and hasMore false.
 */
data class AnnouncementContent(
    @JsonKey("content_cards") val contentCards: List<ContentCard> = emptyList(),
    @JsonKey("has_more") val hasMore: Boolean = false
)
