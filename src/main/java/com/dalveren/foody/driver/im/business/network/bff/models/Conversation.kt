/*
 * Maps one conversation record from the server JSON, with its card data nested as ConvInfo. Times
 * and message ids stay unparsed strings.
 */
package com.dalveren.foody.driver.im.business.network.bff.models

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * bizId, unreadCount and userId default to -1, so a missing value differs from a real zero. The
 * nested ConvInfo has transient conversationId and isReadOnly that Gson never fills; its own
 * comment says they are copied in from the conversation.
 */
@Keep
data class Conversation(
    @SerializedName("biz_id")
    val bizId: Int = -1,
    @SerializedName("conversation_id")
    val conversationID: String = "",
    @SerializedName("conv_ext_id")
    val conversationExtId: String = "",
    @SerializedName("user_id")
    val userId: Long = -1L,
    @SerializedName("latest_message_id")
    val lastMsgId: String = "",
    @SerializedName("last_read_message_id")
    val lastReadMsgId: String = "",
    @SerializedName("create_time")
    val createTime: String = "",
    @SerializedName("update_time")
    val updateTime: String = "",
    @SerializedName("unread_count")
    val unreadCount: Int = -1,
    @SerializedName("pinned")
    val pinned: Boolean = false,
    @SerializedName("last_clear_time")
    val lastClearTime: String = "",
    @SerializedName("max_option_hide_time")
    val maxOptionHideTime: String = "",
    @SerializedName("read_only")
    val readOnly: Boolean = false,
    @SerializedName("biz_conv_info_data")
    val convInfo: ConvInfo? = null
)
