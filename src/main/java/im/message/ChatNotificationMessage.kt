/*
 * Notification chat message that adds a notify type and optional title, subject, detail and action
 * text to the base fields.
 */
package im.message

import com.dalveren.protocol.action.ChatMessageType

class ChatNotificationMessage: ChatMessage() {
    @NotifyType
    var notifyType = 0
    var title:String? = null
    var subject:String? = null
    var detail: String? = null
    var action: String? = null

    init {
        msgType = ChatMessageType.MSG_TYPE_NOTIFICATION.value
    }
    /**
     * Checks the exact runtime class, not an is-test, so an instance of any subclass never equals
     * a plain ChatNotificationMessage.
     */
    override fun equals(other: Any?): Boolean {
        //同一对象
        if(this===other) return true
        //判断类型
        if(other?.javaClass != ChatNotificationMessage::class.java) return false
        //父类判断
        if(!super.equals(other)) return false
        //向下类型转换
        other as ChatNotificationMessage
        //逐个判断
        if(notifyType!=other.notifyType)return false
        // The == operator on String? treats two nulls as equal and null against text as unequal.
        if(title != other.title) return false
        if(subject!= other.subject) return false
        if(detail != other.detail) return false
        if(action != other.action ) return  false

        return  true
    }
    /**
     * Null text fields add 0, matching equals, where two nulls count as equal.
     */
    override fun hashCode(): Int {
        var result = super.hashCode()
        result = 31 * result + notifyType
        result = 31 * result + (title?.hashCode() ?: 0)
        result = 31 * result + (subject?.hashCode() ?: 0)
        result = 31 * result + (detail?.hashCode() ?: 0)
        result = 31 * result + (action?.hashCode() ?: 0)
        return result
    }

}
