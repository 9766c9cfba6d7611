package id

import com.google.gson.annotations.SerializedName

/** A cookie the page hands the app to set for a URL, as one Cookie header string. */
data class CookieData(
    @SerializedName("cookieString") val cookieString: String = ""
)
