package com.dalveren.foody.driver.im.business.network.bff.models

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * bizId defaults to -1 and createTime to an empty string. The content object may be null.
 * conversationId and isReadOnly are not in the card's JSON (transient): ChatRepo.getConversationInfo
 * copies them in from the conversation the card came with.
 */
@Keep
data class ConvInfo(
    @SerializedName("biz_id")
    val bizId: Int = -1,
    @SerializedName("create_time")
    val createTime: String = "",
    @SerializedName("biz_conv_info_content")
    val convInfoContent: ConvInfoContent? = null,
    @Transient
    val conversationId: Long = 0L,
    @Transient
    val isReadOnly: Boolean = false,
) {
    /** The order (food and SPX cards) and the other side's user id the card names, by bizId. */
    val conversationBasicInfo: ConversationBasicInfo
        get() = ConversationBasicInfo(
            conversationId = conversationId,
            bizId = bizId,
            orderId = convInfoContent?.foodConvInfo?.orderId ?: convInfoContent?.spxConvInfo?.orderId,
            uid = (convInfoContent?.foodConvInfo?.buyerId ?: convInfoContent?.spxConvInfo?.buyerId
                ?: convInfoContent?.buyerDriverConvInfo?.buyerId ?: 0L).toString(),
            isReadOnly = isReadOnly,
        )
}
