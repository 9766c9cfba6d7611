/*
 * Plain conversation record with no Gson annotations; bizId defaults to 1, while every other field
 * defaults to empty, false, null or zero.
 */
package app.chat

import com.dalveren.foody.driver.im.business.network.bff.models.ConvInfo

data class ConversationInfo(
    val bizId: Int = 1,
    val conversationId: String = "",
    val readOnly: Boolean = false,
    val convInfo: ConvInfo? = null,
    val lastClearTime: Long = 0L
)
