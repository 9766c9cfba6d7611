package com.dalveren.foody.driver.im.badge

import androidx.lifecycle.MutableLiveData
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Per-conversation chat badge state: the read marks seen on this device that the server has not
 * confirmed yet (sent again after chat ready), the failed-send counts, and what chat ready reports
 * as the last message received.
 */
object ChatBadgeStore {
    val instance get() = this

    class ChatNeedClear(val conversationId: Long, val bizId: Int, val lastMsgId: Long)

    /**
     * (conversationId, bizId, unreadChatCount, sendFailCount)
     */
    fun interface BadgeListener {
        fun onBadgeChanged(conversationId: Long, bizId: Int, unreadChatCount: Int, sendFailCount: Int)
    }

    val lastMsgBizIdLiveData = MutableLiveData<Int?>()
    val lastReceivedIdLiveData = MutableLiveData<Long?>()

    private val pendingSeen = ConcurrentHashMap<Long, ChatNeedClear>()
    private val sendFailCounts = ConcurrentHashMap<Long, Int>()
    private val listeners = CopyOnWriteArrayList<BadgeListener>()

    fun addListener(listener: BadgeListener) {
        listeners.addIfAbsent(listener)
    }

    /**
     * The conversation was read here up to msgId; it stays pending until syncComplete.
     */
    fun setLocalSeen(conversationId: Long, bizId: Int, msgId: Long) {
        pendingSeen[conversationId] = ChatNeedClear(conversationId, bizId, msgId)
        lastMsgBizIdLiveData.postValue(bizId)
        lastReceivedIdLiveData.postValue(msgId)
        notifyListeners(conversationId, bizId)
    }

    /**
     * The server took the read mark; a later local mark (higher msgId) stays pending.
     */
    fun syncComplete(conversationId: Long, bizId: Int, msgId: Long) {
        pendingSeen.computeIfPresent(conversationId) { _, seen -> if (seen.lastMsgId <= msgId) null else seen }
        notifyListeners(conversationId, bizId)
    }

    fun getChatsNeedClear(): List<ChatNeedClear> = pendingSeen.values.toList()

    fun onSendFail(conversationId: Long, bizId: Int, count: Int) {
        sendFailCounts[conversationId] = count
        notifyListeners(conversationId, bizId)
    }

    /**
     * Every change here follows a read or a send on this device, so the conversation has no
     * unread messages left.
     */
    private fun notifyListeners(conversationId: Long, bizId: Int) {
        val failed = sendFailCounts[conversationId] ?: 0
        listeners.forEach { it.onBadgeChanged(conversationId, bizId, 0, failed) }
    }
}
