package app.sharing

import l9.c_2

/**
 * Every field defaults to null; unset lists stay null, not empty.
 */
data class ShowSharingPanelMessage constructor(
    @c_2("title") var title: String? = null,
    @c_2("subTitle", alternate = ["subtitle"]) var subTitle: String? = null,
    @c_2("autoDismissForUnavailablePlatform") var autoDismissForUnavailablePlatform: Boolean? = null,
    @c_2("sharingAppIDsTop") var sharingAppIDsTop: List<String>? = null,
    @c_2("sharingAppIDsBottom") var sharingAppIDsBottom: List<String>? = null
)
