package chatapi

import im.message.ChatMessage

/**
 * Receives each new chat message that arrives for a supported business (ChatSDK.addNewMsgObserver).
 */
interface Store {
    fun onNewMessage(msg: ChatMessage)
}
