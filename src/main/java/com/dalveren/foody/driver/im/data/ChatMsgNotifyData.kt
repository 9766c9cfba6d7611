/*
 * Gson-mapped chat message notification. All parameters have defaults, so any missing field keeps
 * its default: conversationID -1, and msgId and bizId 0.
 */
package com.dalveren.foody.driver.im.data

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class ChatMsgNotifyData(
    @SerializedName("title")
    val title: String = "",
    @SerializedName("msg")
    val msg: String = "",
    @SerializedName("conversationID")
    val conversationID: Long = -1,
    @SerializedName("msgId")
    val msgId: Long = 0,
    @SerializedName("bizId")
    val bizId: Int = 0,
)
