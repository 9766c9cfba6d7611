package com.dalveren.foody.driver.react.module

import app.chat3.ChatInfo
import app.dto.OrderInfo
import app.dto.OrderInfoList
import app.result3.Result2
import com.dalveren.android.base.common.gson.Gsons
import com.dalveren.foody.driver.im.business.ChatRepo
import com.dalveren.foody.driver.im.business.ConversationIdAdapter
import com.dalveren.foody.driver.im.utils.ChatDiff
import com.dalveren.foody.driver.im.utils.ChatUtils
import com.dalveren.foody.driver.login.business.LoginScope
import com.dalveren.react.anotation.XReactModule
import com.dalveren.react.module.BaseReactModule
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactMethod
import app.threading.HandlerDispatchers
import kotlinx.coroutines.launch

/**
 * Exposed to JavaScript as "Chat": opens the chat page with a buyer or merchant of an order.
 */
@XReactModule("Chat")
class ChatModule(reactContext: ReactApplicationContext) : BaseReactModule(reactContext) {

    /**
     * chatInfo is the JSON of ChatInfo (orderId, buyerId, serviceType...). Resolves 1 when the page is
     * opened, 0 when the JSON doesn't parse.
     */
    @ReactMethod
    fun openChatPage(chatInfo: String?, promise: Promise) {
        val info = runCatching { Gsons.getDefault().fromJson(chatInfo, ChatInfo::class.java) }.getOrNull()
        if (info == null) {
            promise.resolve(0)
            return
        }
        ChatUtils.gotoChatPage(info)
        promise.resolve(1)
    }

    /**
     * orderInfos is the JSON of OrderInfoList; resolves the JSON array of their chats' UnreadInfo (the pages ask
     * on the unread-count events).
     */
    @ReactMethod
    fun getChatUnReads(orderInfos: String?, promise: Promise) {
        val infos = runCatching { Gsons.getDefault().fromJson(orderInfos, OrderInfoList::class.java).orderInfos.toList() }
        LoginScope.instance.launch(HandlerDispatchers.apiDispatcher) {
            promise.resolve(Gsons.getDefault().toJson(ChatDiff.getChatUnReads(this@ChatModule, infos.getOrDefault(emptyList()))))
        }
    }

    /** The unread and failed-send counts of an order's chat, as the unread-count events carry them. */
    data class UnreadInfo(val orderId: String, val unreadChatCount: Int, val sendFailCount: Int)

    /**
     * Null when the order has no conversation or the server gives no unread count for it. Makes
     * network calls: run it off the main thread.
     */
    suspend fun getChatSsUnRead(orderInfo: OrderInfo): UnreadInfo? {
        val orderId = orderInfo.orderId ?: return null
        val bizId = orderInfo.bizId ?: return null
        val convId = ConversationIdAdapter.instance.getConversionId(orderId, orderInfo.buyerId ?: -1L, bizId)
        if (convId !is Result2.Success) return null
        val unread = ChatRepo.instance.getUnreadCount(convId.data, bizId) ?: return null
        return UnreadInfo(orderId, unread, ChatRepo.instance.getFailedMsgCount(convId.data) ?: 0)
    }
}
