/*
 * Supplies a single handler registry whose only handler is SendDataToChatBubbleHandler; it is
 * built with the activity's application context, so the handler does not hold the activity itself.
 */
package app.chatbot

import android.app.Activity
import app.json.holder.HandlerRegistry
import app.json.holder.WebViewHandler
import ui.ProviderBase

class ChatBotProvider : ProviderBase() {

    override fun getHandlerRegistries(activity: Activity): List<HandlerRegistry> {
        return listOf(ChatBubbleProviderList(activity))
    }

    private class ChatBubbleProviderList(private val activity: Activity) : HandlerRegistry() {

        override fun getHandlers(): MutableList<WebViewHandler<*, *>> {
            return mutableListOf(SendDataToChatBubbleHandler(activity.applicationContext))
        }
    }

    companion object {
        const val TAG = "chatbot_ChatBotProvider"
    }

}
