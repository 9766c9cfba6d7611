package com.dalveren.foody.driver.react.module

import app.chat3.ChatInfo
import com.dalveren.android.base.common.gson.Gsons
import com.dalveren.foody.driver.im.utils.ChatUtils
import com.dalveren.react.anotation.XReactModule
import com.dalveren.react.module.BaseReactModule
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactMethod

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
}
