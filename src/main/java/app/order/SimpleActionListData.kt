package app.order

import l9.c_2

/**
 * simple_action_list defaults to null rather than empty, so readers must handle null.
 */
data class SimpleActionListData(
    @c_2("requestid")
    val request_id: String = "",
    @c_2("simple_action_list")
    val simple_action_list: List<SimpleActionV2>? = null,
)
