package com.dalveren.foody.driver.im.data

import androidx.annotation.Keep
import l9.c_2

/**
 * Every field has a default, so a missing key keeps it; conversationID falls back to -1, not 0.
 */
@Keep
data class ChatMsgNotifyData(
    @c_2("title")
    val title: String = "",
    @c_2("msg")
    val msg: String = "",
    @c_2("conversationID")
    val conversationID: Long = -1,
    @c_2("msgId")
    val msgId: Long = 0,
    @c_2("bizId")
    val bizId: Int = 0,
)
