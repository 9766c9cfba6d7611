/*
 * Top-level response envelope; Gson fills data, the error, or both.
 */
package app.pfb.entity

import com.google.gson.annotations.SerializedName

data class EntityPFBResp(
    @SerializedName("data")
    val data: EntityPFBData? = null,
    @SerializedName("error")
    val errorEntity: EntityPFBError? = null
)
