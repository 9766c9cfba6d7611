/*
 * Mutable record of one phone number plus the names and profile fields gathered for it.
 */
package com.ixbevo.basesdk.api.contactmanager

import androidx.annotation.Keep

@Keep
public data class UserModel(
    var phoneNumber: String,
    var contactNames: MutableSet<String> = mutableSetOf(),
    var shopeeUserName: String = "",
    var shopeepayUserId: String = "",
    var nickName: String = "",
    var shopeepayProfile: String = "",
    var formattedPhoneNumber: String = "",
    var accountStatus: Int = 0
) {
    // identity equality; hashCode stays field based
    override fun equals(other: Any?): Boolean {
        // Copies with identical fields stay unequal, so sets keep them apart.
        return super.equals(other)
    }
}
