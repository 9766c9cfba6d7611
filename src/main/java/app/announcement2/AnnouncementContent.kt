/*
 * Gson-mapped page of content cards, with a flag telling whether more pages follow.
 */
package app.announcement2

import com.google.gson.annotations.SerializedName

data class AnnouncementContent(
    @SerializedName("content_cards") val contentCards: List<ContentCard> = emptyList(),
    @SerializedName("has_more") val hasMore: Boolean = false
)
