package com.dalveren.foody.push.core.message

import k9.j_2
import l9.c_2

/**
 * Every field is optional; channel is 0 when none is given.
 */
data class PushDataSection(
    @c_2("create_time") var create_time: String? = null,
    @c_2("channel") var channel: Int = 0,
    @c_2("body") var body: j_2? = null,
    @c_2("seq_id") val seq_id: String? = null
)
