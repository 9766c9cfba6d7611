/*
 * Gson-mapped response carrying a nullable numeric code and message text.
 */
package entity

import com.google.gson.annotations.SerializedName

data class EntityUploadProfileResp(
    @SerializedName("code")
    val code: Int? = null,
    @SerializedName("msg")
    val msg: String? = null
)
