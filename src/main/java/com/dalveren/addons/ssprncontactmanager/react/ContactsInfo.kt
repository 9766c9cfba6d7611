/*
 * Wraps a fetched list of UserModel contacts as a BaseResult for the bridge.
 */
package com.dalveren.addons.ssprncontactmanager.react

import androidx.annotation.Keep
import com.ixbevo.basesdk.api.contactmanager.UserModel
import app.base.BaseResult

@Keep
data class ContactsInfo(
    val contacts: List<UserModel>
) : BaseResult()
