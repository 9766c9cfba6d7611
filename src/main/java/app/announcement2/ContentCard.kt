/*
 * Gson-mapped content card in which every field has a default, so the text fields may be null and
 * the numeric fields start at zero.
 */
package app.announcement2

import com.google.gson.annotations.SerializedName

data class ContentCard(
    @SerializedName("id") val id: Long = 0L,
    @SerializedName("title") val title: String? = null,
    @SerializedName("description") val description: String? = null,
    @SerializedName("priority") val priority: Int = 0,
    @SerializedName("image") val image: String? = null,
    @SerializedName("link") val link: String? = null,
    @SerializedName("create_time") val createTime: Long = 0L,
)
