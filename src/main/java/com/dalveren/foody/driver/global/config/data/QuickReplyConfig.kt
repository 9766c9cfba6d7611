package com.dalveren.foody.driver.global.config.data

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 *  @Description      : 快捷回复
 */
@Keep
data class QuickReplyConfig(
    @SerializedName("reply_list")
    val replyList: List<String> = emptyList(),
    @SerializedName("service_type")
    val serviceType: Int = 1
)
