package push.handler

import l9.c_2

data class DestinationQuota(
    @c_2("consumed_quota")
    val consumedQuota: Int = 0
)
