package cookie

import com.google.gson.annotations.SerializedName

/**
 * The account service's cookies as the cookie manager keeps them ([CookiePrefs.cookieResponse],
 * stored as JSON; "{}" when nothing is stored): cookie name to value.
 */
data class CookieResponse(
    @SerializedName("cookies") val cookies: Map<String, String>? = null
)
