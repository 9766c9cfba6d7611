package com.dalveren.foody.driver.im.business.network.coreserver.processors.noti

import app.chat.ChatConvReadOnlyUpdateCustomData
import com.dalveren.android.base.common.gson.Gsons
import com.dalveren.protocol.action.Notification
import push.PushTarget
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The core server's notice that a conversation became read-only (its custom data names the
 * conversation); each registered listener gets (bizId, conversationId, true).
 */
object ChatReadOnlyOptNotiProcessor : PushTarget {
    val instance get() = this

    private val listeners = CopyOnWriteArrayList<(Int, Long, Boolean) -> Unit>()

    override val tag: String
        get() = "chat_conv_read_only_update"

    fun register(listener: (Int, Long, Boolean) -> Unit) {
        listeners.addIfAbsent(listener)
    }

    fun unregister(listener: (Int, Long, Boolean) -> Unit) {
        listeners.remove(listener)
    }

    override fun onNotification(notification: Notification) {
        val data = runCatching {
            Gsons.getDefault().fromJson(notification.custom_data, ChatConvReadOnlyUpdateCustomData::class.java)
        }.getOrNull() ?: return
        listeners.forEach { it(data.bizId, data.conversationId, true) }
    }
}
