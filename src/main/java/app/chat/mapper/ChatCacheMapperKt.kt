/*
 * Converts chat session records between the local cache form and the chat data entity, copying
 * each field across in either direction. The status value is translated on the way: cache codes 40
 * and 50 become entity statuses 1 and 3, and every other code becomes 0. Going the other way,
 * entity status 0 becomes 30, 1 and 2 become 40, and anything else becomes 50. The raw variant
 * skips this translation and stores the entity status as is.
 */
package app.chat.mapper

import com.dalveren.sz.chatbot.entity.ChatDataEntity
import com.dalveren.sz.chatbot.entity.ChatLocalCacheEntity

fun ChatLocalCacheEntity.toChatDataEntity(): ChatDataEntity {
    val it = this
    return ChatDataEntity().also { bean ->
        bean.session_key = sessionKey
        bean.session_id = sessionId
        bean.chat_key = chatKey
        bean.queuing_avatar = queuingAvatar
        bean.agent_avatar = agentAvatar
        bean.pooling_domain = poolingDomain
        // translate the cached status code into the entity's chat status
        bean.chat_status = when (status) {
            40 -> 1
            50 -> 3
            else -> 0
        }
        // The cached Long count is narrowed with toInt, so a value outside the Int range wraps
        // instead of failing.
        bean.status_num = statusNum.toInt()
        bean.setHas_show(it.showFeedback)
        bean.setShow(it.show)
        bean.chatAccessToken = it.accessToken
        bean.tokenSuffix = it.tokenSuffix
        // The remaining time is copied only when it is non-null; otherwise the bean keeps the
        // value it started with.
        it.accessRemainTime?.let { remainTime -> bean.chatAccessTokenRemainTime = remainTime.toInt() }
        bean.channel = it.channel
        bean.queue_position_max = it.queue_position_max
        bean.entryPoint = it.entryPoint
    }
}

fun ChatDataEntity.toChatLocalCacheEntity(): ChatLocalCacheEntity {
    val it = this
    return ChatLocalCacheEntity(
        sessionKey = session_key,
        sessionId = session_id,
        chatKey = chat_key,
        queuingAvatar = queuing_avatar,
        agentAvatar = agent_avatar,
        poolingDomain = pooling_domain,
        // translate the entity's chat status into the cached status code
        status = when (chat_status) {
            0 -> 30
            // Both 1 and 2 become 40, and toChatDataEntity turns 40 back into 1, so status 2 comes
            // back as 1 after a round trip; any value outside 0 to 2, for example 3, becomes 50
            // and comes back as 3.
            1, 2 -> 40
            else -> 50
        },
        statusNum = status_num.toLong(),
        showFeedback = it.isHas_show,
        show = it.isShow,
        accessToken = it.chatAccessToken,
        tokenSuffix = it.tokenSuffix,
        accessRemainTime = it.chatAccessTokenRemainTime,
        channel = it.channel,
        queue_position_max = it.queue_position_max,
        entryPoint = it.entryPoint
    )
}

/**
 * The status is copied unconverted, so the cache holds entity values such as 0 to 3; passed to
 * toChatDataEntity, these all fall to 0 because only 40 and 50 are matched there.
 */
fun ChatDataEntity.toChatLocalCacheEntityRaw(): ChatLocalCacheEntity {
    val it = this
    return ChatLocalCacheEntity(
        sessionKey = session_key,
        sessionId = session_id,
        chatKey = chat_key,
        queuingAvatar = queuing_avatar,
        agentAvatar = agent_avatar,
        poolingDomain = pooling_domain,
        status = chat_status,
        statusNum = status_num.toLong(),
        showFeedback = it.isHas_show,
        show = it.isShow,
        accessToken = it.chatAccessToken,
        tokenSuffix = it.tokenSuffix,
        accessRemainTime = it.chatAccessTokenRemainTime,
        channel = it.channel,
        queue_position_max = it.queue_position_max,
        entryPoint = it.entryPoint
    )
}
