/*
 * Base chat message that holds the fields shared by text, image and notification messages, plus
 * equality rules that the subclasses build on.
 */
package im.message

import com.dalveren.protocol.action.ChatMessageType

open class ChatMessage {

    var createTime = 0L

    var content = ""

    var msgType = ChatMessageType.MSG_TYPE_TEXT.value

    var read = false

    /**
     * A new message starts at status 3, which isSent does not count as sent.
     */
    @ChatMessageStatus
    var status = 3

    var serverTime = 0L

    var extraData = ""

    var options = 0

    var sequence = 0

    /**
     * 消息发送时间
     */
    var clientTime = 0L

    /**
     * True only for status 2 or 4.
     */
    fun isSent() = status == 2 ||
            status == 4

    /**
     * Compares every field except clientTime, so two copies that differ only in send time are
     * equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ChatMessage) return false

        return content == other.content &&
                msgType == other.msgType &&
                read == other.read &&
                status == other.status &&
                serverTime == other.serverTime &&
                extraData == other.extraData &&
                options == other.options &&
                createTime == other.createTime &&
                sequence == other.sequence
    }

    /**
     * Mixes the same fields as equals with the usual 31 multiplier, so equal messages give equal
     * hashes.
     */
    override fun hashCode(): Int {
        var result = createTime.hashCode()
        result = 31 * result + content.hashCode()
        result = 31 * result + msgType
        result = 31 * result + read.hashCode()
        result = 31 * result + status
        result = 31 * result + serverTime.hashCode()
        result = 31 * result + extraData.hashCode()
        result = 31 * result + options
        result = 31 * result + sequence
        return result
    }


}
