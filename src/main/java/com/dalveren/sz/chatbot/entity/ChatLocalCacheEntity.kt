package com.dalveren.sz.chatbot.entity

/**
 * A chat session as the chatbot keeps it locally between visits (app/chat/mapper converts it to
 * and from ChatDataEntity).
 */
data class ChatLocalCacheEntity(
    val sessionKey: String?,
    val sessionId: String?,
    val chatKey: String?,
    val queuingAvatar: String?,
    val agentAvatar: String?,
    val poolingDomain: String?,
    val status: Int,
    val statusNum: Long,
    val showFeedback: Boolean,
    val show: Boolean,
    val accessToken: String?,
    val tokenSuffix: String?,
    val accessRemainTime: Int?,
    val channel: String?,
    val queue_position_max: Long,
    val entryPoint: String?,
)
