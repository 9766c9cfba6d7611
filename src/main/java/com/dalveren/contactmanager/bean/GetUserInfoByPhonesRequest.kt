/*
 * Request body carrying the phone numbers for one batch lookup.
 */
package com.dalveren.contactmanager.bean

import androidx.annotation.Keep

@Keep
data class GetUserInfoByPhonesRequest(
    val phones: List<String>
)
