package app.sharing

import k9.h_2
import l9.c_2

/**
 * Both fields default to null, so either may be absent.
 */
data class SharingDataMessage constructor(
    @c_2("sharingAppID") var sharingAppID: String? = null,
    @c_2("sharingData") var sharingData: h_2? = null
)
