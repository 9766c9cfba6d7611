/*
 * Describes one element of the pfbs list in EntityPFBData, with Gson reading each snake_case JSON
 * key into its camelCase property. Every field is nullable and defaults to null, so a partial
 * object still parses.
 */
package app.pfb.entity

import com.google.gson.annotations.SerializedName

/**
 * All parameters have defaults, so Kotlin provides a no-argument constructor.
 */
data class EntityPFBItem(
    @SerializedName("id")
    val id: String? = null,
    @SerializedName("name")
    val name: String? = null,
    @SerializedName("env")
    val env: String? = null,
    @SerializedName("creator")
    val creator: String? = null,
    @SerializedName("effective_from")
    val effectiveFrom: Long? = null,
    @SerializedName("expire_after")
    val expireAfter: Long? = null,
    @SerializedName("status")
    val status: Int? = null,
    @SerializedName("create_time")
    val createTime: Long? = null,
    @SerializedName("update_time")
    val updateTime: Long? = null,
    @SerializedName("pfb_desc")
    val pfbDesc: String? = null,
    @SerializedName("project")
    val project: String? = null
)
