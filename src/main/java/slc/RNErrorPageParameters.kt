/*
 * Holds the parameters for an error page as a Gson-serializable object, where errorCode defaults
 * to 0 and every other field defaults to null.
 */
package slc

import com.google.gson.annotations.SerializedName

/**
 * The property slcTaskId is written and read under the JSON key taskId, while every other key
 * matches its property name.
 */
data class RNErrorPageParameters(
    @SerializedName("errorCode")
    val errorCode: Int = 0,

    @SerializedName("appealPhotoId")
    val appealPhotoId: String? = null,

    @SerializedName("appealPhotoPath")
    val appealPhotoPath: String? = null,

    @SerializedName("appealTriggerType")
    val appealTriggerType: Int? = null,

    @SerializedName("slcFailedReason")
    val slcFailedReason: Int? = null,

    @SerializedName("vectorRemainingRetryCounts")
    val vectorRemainingRetryCounts: Int? = null,

    @SerializedName("blockUntil")
    val blockUntil: String? = null,

    @SerializedName("taskId")
    val slcTaskId: String? = null
)
