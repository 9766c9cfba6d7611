package com.dalveren.foody.driver.im.data

import androidx.annotation.Keep
import l9.c_2

/**
 * topicType falls back to 4 when absent; the other fields default to empty or zero.
 */
@Keep
data class V5ChatMsgNotifyData(
    @c_2("title")
    val title: String = "",
    @c_2("msg")
    val msg: String = "",
    @c_2("serviceType")
    val serviceType: Int = 0,
    @c_2("orderCode")
    val orderCode: String = "",
    @c_2("topicType")
    val topicType: Int  = 4,
)
