package app.sharing

import l9.c_2

data class ShowSharingPanelResult @JvmOverloads constructor(
    @c_2("status") private val status: Int = 0,
    @c_2("sharingAppID") private val sharingAppID: String? = null,
    @c_2("isAppAvailable") private val isAppAvailable: Boolean? = null
)
