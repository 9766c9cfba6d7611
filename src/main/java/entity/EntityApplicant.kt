/*
 * Gson-mapped applicant record holding an id and a numeric apply status.
 */
package entity

import com.google.gson.annotations.SerializedName

data class EntityApplicant(
    @SerializedName("id")
    val id: String? = null,
    @SerializedName("apply_status")
    val applyStatus: Int? = null
)
