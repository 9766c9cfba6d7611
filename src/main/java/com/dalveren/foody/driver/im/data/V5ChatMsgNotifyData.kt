/*
 * Gson-mapped message notification that carries an order code, a service type and a topic type. A
 * missing topicType defaults to 4 and the other fields to empty or 0.
 */
package com.dalveren.foody.driver.im.data

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class V5ChatMsgNotifyData(
    @SerializedName("title")
    val title: String = "",
    @SerializedName("msg")
    val msg: String = "",
    @SerializedName("serviceType")
    val serviceType: Int = 0,
    @SerializedName("orderCode")
    val orderCode: String = "",
    @SerializedName("topicType")
    val topicType: Int  = 4,
)
