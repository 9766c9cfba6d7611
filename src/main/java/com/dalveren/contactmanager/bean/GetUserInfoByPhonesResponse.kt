/*
 * Batch lookup reply holding the matched users and next_request_max_length.
 */
package com.dalveren.contactmanager.bean

import androidx.annotation.Keep

@Keep
data class GetUserInfoByPhonesResponse(
    val next_request_max_length: Int,
    val users: List<UserInfo>
)
