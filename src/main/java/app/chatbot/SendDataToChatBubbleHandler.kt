/*
 * Handles the sendDataToFloatingChatBubble action by passing the request's chatData to ChatClient
 * and responding with its result. When sendData returns null, it responds instead with an error
 * entity carrying code 1 and an empty JSON data object.
 */
package app.chatbot

import android.content.Context
import app.json.holder.WebViewHandler
import app.chat.ChatClient
import com.google.gson.JsonObject
import com.dalveren.sz.chatbot.entity.SendDataResponseEntity
import com.dalveren.web.sdk.bridge.protocol.floatingchatbubble.ChatBubbleRequest

class SendDataToChatBubbleHandler(context: Context) :
    WebViewHandler<ChatBubbleRequest, SendDataResponseEntity>(
        context,
        ChatBubbleRequest::class.java,
        SendDataResponseEntity::class.java
    ){

    override fun handle(request: ChatBubbleRequest?) {
        // A null request or missing chatData sends an empty string.
        ChatClient.getInstance().sendData(request?.chatData?:"")?.also {
            respond(it)
        }?:SendDataResponseEntity().apply {
            this.error = 1
            errorMessage = "chat bot is null"
            data = JsonObject()
        }.also {
            respond(it)
        }
    }

    override fun getActionName(): String {
        return "sendDataToFloatingChatBubble"
    }

    private companion object
}
