package badgerequest

import com.google.gson.annotations.SerializedName

/** JS asks for one badge by its name (e.g. "home_badge"). */
data class BadgeRequest(
    @SerializedName("badgeName")
    val badgeName: String = ""
)
