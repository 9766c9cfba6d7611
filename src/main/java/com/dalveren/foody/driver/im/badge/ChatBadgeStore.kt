package com.dalveren.foody.driver.im.badge

import androidx.lifecycle.MutableLiveData
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Per-conversation chat badge state: the messages arrived and not read yet, the read marks seen on
 * this device that the server has not confirmed yet (sent again after chat ready), the failed-send
 * counts, and what chat ready reports as the last message received.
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
    private val unreadCounts = ConcurrentHashMap<Long, Int>()
    private val listeners = CopyOnWriteArrayList<BadgeListener>()

    fun addListener(listener: BadgeListener) {
        listeners.addIfAbsent(listener)
    }

    /**
     * The conversation was read here up to msgId; it stays pending until syncComplete.
     */
    fun setLocalSeen(conversationId: Long, bizId: Int, msgId: Long) {
        pendingSeen[conversationId] = ChatNeedClear(conversationId, bizId, msgId)
        unreadCounts.remove(conversationId)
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
     * A message of the conversation arrived (the chat's new-message observer); it stays unread
     * until the conversation is read here.
     */
    fun onMessageArrived(conversationId: Long, bizId: Int) {
        unreadCounts.merge(conversationId, 1, Int::plus)
        notifyListeners(conversationId, bizId)
    }

    private fun notifyListeners(conversationId: Long, bizId: Int) {
        val failed = sendFailCounts[conversationId] ?: 0
        listeners.forEach { it.onBadgeChanged(conversationId, bizId, unreadCounts[conversationId] ?: 0, failed) }
    }
}
