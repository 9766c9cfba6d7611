package com.dalveren.foody.driver.im.business.network.bff.models

import androidx.annotation.Keep
import l9.c_2

/**
 * bizId defaults to -1 and createTime to an empty string. The content object may be null.
 */
@Keep
data class ConvInfo(
    @c_2("biz_id")
    val bizId: Int = -1,
    @c_2("create_time")
    val createTime: String = "",
    @c_2("biz_conv_info_content")
    val convInfoContent: ConvInfoContent? = null
)
