/*
 * Request body listing the conversations to query, plus two flags that default to false;
 * convInfoOption is sent as biz_conv_info_option and defaults to an all-null ConvInfoOption.
 */
package app.chat

import com.google.gson.annotations.SerializedName

data class ConversationIdsRequest(
    @SerializedName("biz_convs")
    val bizConvs: List<Conversations> = listOf(),
    @SerializedName("need_unread_info")
    val needUnreadInfo: Boolean = false,
    @SerializedName("need_biz_conv_info")
    val needBizConvInfo: Boolean = false,
    @SerializedName("biz_conv_info_option")
    val convInfoOption: ConvInfoOption = ConvInfoOption()
)
