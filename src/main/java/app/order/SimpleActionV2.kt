package app.order

import l9.c_2

/**
 * createtime is an Int, unlike the Long ids. Every field defaults to zero.
 */
data class SimpleActionV2(
    @c_2("action_id")
    val action_id: Long = 0L,
    @c_2("createtime")
    val createtime: Int = 0,
    @c_2("status")
    val status: Int = 0,
    @c_2("groupid")
    val groupid: Long = 0L,
    @c_2("grouped_count")
    val grouped_count: Int = 0,
    @c_2("userid")
    val userid: Long = 0L
)
