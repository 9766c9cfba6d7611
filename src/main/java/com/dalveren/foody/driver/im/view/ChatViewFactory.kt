/*
 * Maps chat messages to signed view types and builds an item view for each type. getViewType folds
 * a message's type and read flag into one int, and createView looks that int up in a table keyed
 * by the same helpers, so both must keep one encoding.
 */
package com.dalveren.foody.driver.im.view

import app.ui.view.ItemViewFactory
import android.content.Context
import android.view.View
import com.dalveren.android.foody.kit.common.LazyFactory
import com.dalveren.protocol.action.ChatMessageType
import ui.itemview.LocalItemViewFactory
import ui.itemview.PlainItemViewFactory
import ui.itemview.RemoteItemViewFactory
import ui.itemview.ViewFactory
import im.message.ChatMessage

class ChatViewFactory : ItemViewFactory<ChatMessage> {

    /**
     * Each message type gets one builder for read messages (positive key) and one for unread
     * messages (negative key); the text and image builders receive the read state as their flag.
     */
    private val viewBuilderMap by LazyFactory.create<HashMap<Int, ViewFactory>> {
        hashMapOf(
            getPositiveViewType(ChatMessageType.MSG_TYPE_TEXT.value) to RemoteItemViewFactory(true),
            getNegativeViewType(ChatMessageType.MSG_TYPE_TEXT.value) to RemoteItemViewFactory(false),
            getPositiveViewType(ChatMessageType.MSG_TYPE_IMAGE.value) to LocalItemViewFactory(true),
            getNegativeViewType(ChatMessageType.MSG_TYPE_IMAGE.value) to LocalItemViewFactory(false),

            getPositiveViewType(ChatMessageType.MSG_TYPE_NOTIFICATION.value) to PlainItemViewFactory(),
            getNegativeViewType(ChatMessageType.MSG_TYPE_NOTIFICATION.value) to PlainItemViewFactory()
        )
    }

    override fun createView(context: Context, viewType: Int): View {
        return viewBuilderMap[viewType]?.createView(context)
            ?: if (viewType > 0) {
                viewBuilderMap[getPositiveViewType(ChatMessageType.MSG_TYPE_TEXT.value)]?.createView(
                    context
                ) ?: throw IllegalArgumentException("Builder is null")

            } else {
                viewBuilderMap[getNegativeViewType(ChatMessageType.MSG_TYPE_TEXT.value)]?.createView(
                    context
                ) ?: throw IllegalArgumentException("Builder is null")
            }
    }

    override fun getViewType(data: ChatMessage): Int {
        val viewType = data.msgType

        // A type of 2 becomes 3 when read and -3 when unread.
        return if (data.read) {
            getPositiveViewType(viewType)
        } else {
            getNegativeViewType(viewType)
        }
    }

    // The sign of a view type tells the two message states apart; neither side ever yields 0.
    private fun getPositiveViewType(constant: Int) = (constant * 1) + 1
    private fun getNegativeViewType(constant: Int) = (constant * -1) - 1
}
