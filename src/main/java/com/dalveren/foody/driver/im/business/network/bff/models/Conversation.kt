package com.dalveren.foody.driver.im.business.network.bff.models

import androidx.annotation.Keep
import l9.c_2

/**
 * Keep protects this class from shrinking and renaming. unreadCount and userId default to -1,
 * which stays distinct from a real zero. Ids and times default to empty strings, and convInfo may
 * be null.
 */
@Keep
data class Conversation(
    @c_2("biz_id")
    val bizId: Int = -1,
    @c_2("conversation_id")
    val conversationID: String = "",
    @c_2("conv_ext_id")
    val conversationExtId: String = "",
    @c_2("user_id")
    val userId: Long = -1L,
    @c_2("latest_message_id")
    val lastMsgId: String = "",
    @c_2("last_read_message_id")
    val lastReadMsgId: String = "",
    @c_2("create_time")
    val createTime: String = "",
    @c_2("update_time")
    val updateTime: String = "",
    @c_2("unread_count")
    val unreadCount: Int = -1,
    @c_2("pinned")
    val pinned: Boolean = false,
    @c_2("last_clear_time")
    val lastClearTime: String = "",
    @c_2("max_option_hide_time")
    val maxOptionHideTime: String = "",
    @c_2("read_only")
    val readOnly: Boolean = false,
    @c_2("biz_conv_info_data")
    val convInfo: ConvInfo? = null
)
