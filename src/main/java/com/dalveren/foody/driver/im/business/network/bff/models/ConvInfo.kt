package com.dalveren.foody.driver.im.business.network.bff.models

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * bizId defaults to -1 and createTime to an empty string. The content object may be null.
 */
@Keep
data class ConvInfo(
    @SerializedName("biz_id")
    val bizId: Int = -1,
    @SerializedName("create_time")
    val createTime: String = "",
    @SerializedName("biz_conv_info_content")
    val convInfoContent: ConvInfoContent? = null
)
