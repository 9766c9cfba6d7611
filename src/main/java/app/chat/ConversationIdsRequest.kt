package app.chat

import l9.c_2

/**
 * By default this holds no conversations and requests no unread or conversation info.
 */
data class ConversationIdsRequest(
    @c_2("biz_convs")
    val conversations: List<Conversations> = listOf(),
    @c_2("need_unread_info")
    val needUnreadInfo: Boolean = false,
    @c_2("need_biz_conv_info")
    val needBizConvInfo: Boolean = false,
    @c_2("biz_conv_info_option")
    val convInfoOption: ConvInfoOption = ConvInfoOption()
)
