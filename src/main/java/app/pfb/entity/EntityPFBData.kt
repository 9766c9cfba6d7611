/*
 * Gson fills these fields from the JSON keys named in each annotation, and missing keys leave the
 * defaults of null or 0.
 */
package app.pfb.entity

import com.google.gson.annotations.SerializedName

data class EntityPFBData(
    @SerializedName("next_id")
    val nextId: String? = null,
    @SerializedName("pfbs")
    val pfbs: List<EntityPFBItem>? = null,
    @SerializedName("total_count")
    val totalCount: Int = 0
)
