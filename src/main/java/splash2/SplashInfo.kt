/*
 * Holds a splash entry that Gson maps by the field names. Its defaults, -1 for the numbers, empty
 * strings and false, are what a value holds when it is not given.
 */
package splash2

import com.google.gson.annotations.SerializedName

data class SplashInfo(

    @SerializedName("splashResUrl")
    val splashResUrl: String = "",

    @SerializedName("actionUrl")
    val actionUrl: String = "",

    @SerializedName("validRangeStart")
    val validRangeStart: Long = -1,

    @SerializedName("validRangeEnd")
    val validRangeEnd: Long = -1,

    @SerializedName("showHotRestart")
    val showHotRestart: Boolean = false,

    @SerializedName("duration")
    val duration: Long = -1
)
