/*
 * Gson model pairing conversation_id with biz_id; absent keys leave an empty string and -1.
 */
package com.dalveren.foody.driver.im.business.network.bff.models

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class ConversationID(
    @SerializedName("conversation_id")
    val conversionId: String = "",
    @SerializedName("biz_id")
    val bizId: Int = -1
)
