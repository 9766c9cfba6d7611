/*
 * JSON body of login display options, which Gson writes under keys that match each property name.
 */
package app.login

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so Kotlin also generates a no-argument constructor and callers
 * can set only the options they need.
 */
data class LoginRequest(
    @SerializedName("hidePopup") var hidePopup: Int = 0,
    @SerializedName("redirectTab") var redirectTab: Int = 0,
    @SerializedName("redirectPath") var redirectPath: String? = null,
    @SerializedName("acquisitionSource") var acquisitionSource: String? = null,
    @SerializedName("hideHelp") var hideHelp: Boolean = false,
    @SerializedName("hideSignup") var hideSignup: Boolean = false,
    @SerializedName("hideThirdParty") var hideThirdParty: Boolean = false,
    @SerializedName("showMainSubAccount") var showMainSubAccount: Boolean = false
)
