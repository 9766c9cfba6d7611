package com.dalveren.foody.push.core.message

import l9.c_2

/**
 * Always sent with type 4; data defaults to an empty section.
 */
data class PushClientRequest(
    @c_2("client_seq_id") var client_seq_id: String,
    @c_2("data") val data: PushDataSection = PushDataSection()
) : BasePushMessage(4)
