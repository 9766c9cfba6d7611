package app.login

import l9.c_2

/**
 * All fields have defaults, so LoginRequest() gives zero ints, null strings and every flag false.
 */
data class LoginRequest(
    @c_2("hidePopup") var hidePopup: Int = 0,
    @c_2("redirectTab") var redirectTab: Int = 0,
    @c_2("redirectPath") var redirectPath: String? = null,
    @c_2("acquisitionSource") var acquisitionSource: String? = null,
    @c_2("hideHelp") var hideHelp: Boolean = false,
    @c_2("hideSignup") var hideSignup: Boolean = false,
    @c_2("hideThirdParty") var hideThirdParty: Boolean = false,
    @c_2("showMainSubAccount") var showMainSubAccount: Boolean = false
)
