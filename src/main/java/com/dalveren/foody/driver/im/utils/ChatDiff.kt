package com.dalveren.foody.driver.im.utils

import android.app.Activity
import android.widget.FrameLayout
import app.chat.bridge.Body
import app.chat.view.BaseChatItemView
import app.chat.view.ConvInfoListener
import app.chat.view.QuickReplyView
import app.config.holder.ConfigHolder
import app.dto.OrderInfo
import app.services.SpearServiceLoader
import com.dalveren.android.router.service.IRouterService
import com.dalveren.foody.driver.im.ChatActivity
import com.dalveren.foody.driver.im.view.ChatToolbarView
import com.dalveren.foody.driver.react.module.ChatModule
import com.dalveren.foody.driver.react.module.RNEventEmitter

/**
 * Variant hooks for the chat screen. Here canShowService always returns false, and handleBody,
 * clearState and release do nothing.
 */
object ChatDiff {
    val instance get() = this

    fun handleBody(body: Body) {

    }

    fun clearState() {

    }

    fun canShowService(chatActivity: ChatActivity): Boolean {
        return false
    }

    fun release() {

    }

    fun emitChatEvent(emitter: RNEventEmitter) {
        emitter.registerChatSsUnread()
    }

    fun openHybridPage(activity: ChatActivity, orderId: String?, bizId: Int?) {
        // The URL comes only from the app config. orderId and bizId are not used.
        val entranceUrl = ConfigHolder.getAppConfigManager().getAppGlobalConfig().chatEntranceUrl
        SpearServiceLoader.getService(IRouterService::class.java)?.build("/main/hybrid")
                ?.putString("url", entranceUrl)?.build()
    }

    fun openPhotoSelector(activity: Activity, requestCode: Int) {
        // If no router service is registered, nothing starts and no result arrives for
        // requestCode.
        SpearServiceLoader.getService(IRouterService::class.java)?.build("/driver/photo_selector")
                ?.startForResult(activity, requestCode)
    }

    suspend fun getChatUnReads(
            module: ChatModule,
            orderInfos: List<OrderInfo>,
    ): ArrayList<ChatModule.UnreadInfo> {
        val unReadList = arrayListOf<ChatModule.UnreadInfo>()
        // Orders are queried one after another, each awaiting its suspend call. Null results are
        // dropped, so the list can be shorter than orderInfos and cannot be matched by index.
        orderInfos.forEach {
            val unRead = module.getChatSsUnRead(it)
            if (unRead != null) {
                unReadList.add(unRead)
            }
        }

        return unReadList
    }

    fun addToolbarView(chatActivity: ChatActivity, container: FrameLayout): ConvInfoListener {
        val view = ChatToolbarView(chatActivity)
        // The toolbar fills the container's width and wraps its height. The view itself is
        // returned as the listener.
        container.addView(view, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT))
        return view
    }

    fun addChatPanel(chatActivity: ChatActivity, container: FrameLayout, serviceType: Int,): BaseChatItemView {
        val itemView = QuickReplyView(chatActivity)
        // The panel is attached with serviceType before it is added. It fills the container in
        // both directions.
        itemView.attach(chatActivity, serviceType)
        container.addView(itemView, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))
        return itemView
    }
}
