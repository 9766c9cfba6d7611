package tracker.nonbiz

import com.google.gson.annotations.SerializedName

/**
 * Describes a failed request: the business name as source, the return code as text, and an error
 * type label.
 */
data class NonBizRequestResult(
    @SerializedName("source")
    val source: String = "",
    @SerializedName("code")
    val code: String? = null,
    @SerializedName("type")
    val type: String? = null
)
