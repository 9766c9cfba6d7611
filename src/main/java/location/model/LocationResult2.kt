package location.model

import com.google.gson.annotations.SerializedName

/**
 * The getLocation bridge call's answer: the permission status and, on failure, the error code.
 */
data class LocationResult2(
    @SerializedName("status")
    val status: Int,
    @SerializedName("errorCode")
    val errorCode: Int? = null
)
