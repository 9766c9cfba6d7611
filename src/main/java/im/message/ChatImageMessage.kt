/*
 * Image chat message that takes the image message type in its init block.
 */
package im.message

import com.dalveren.protocol.action.ChatMessageType

class ChatImageMessage: ChatMessage() {
    var width = 0
    var height = 0
    var original = false
    var url = ""
    var localPath = ""

    init {
        msgType = ChatMessageType.MSG_TYPE_IMAGE.value
        url = ""
        localPath = ""
    }

    /**
     * Width, height, original, url and localPath are not compared, so equality and hashing come
     * only from ChatMessage fields.
     */
    override fun equals(other: Any?): Boolean {
        if (other !is ChatImageMessage) return false
        return super.equals(other)
    }

    override fun hashCode(): Int {
        return super.hashCode()
    }

}
