/*
 * Text chat message with raw and translated text, which can hide censored content behind a
 * localized placeholder.
 */
package im.message

import appstate.AppContextHolder
import com.dalveren.protocol.action.ChatMessageType
import com.dalveren.protocol.shop.ChatMsgOpt
import com.dalveren.foody.driver.id.R
class ChatTextMessage : ChatMessage() {
    var text: String = ""
    var translatedText: String = ""

    init {
        msgType = ChatMessageType.MSG_TYPE_TEXT.value
        text = ""
        translatedText = ""
    }

    /**
     * A blacklist-censored message shows the messageCensored string resource instead of its text.
     */
    fun getDisplayText(): String {
        return if (isBlacklistCensored()) {
            AppContextHolder.getContext().getString(R.string.messageCensored)
        } else {
            text
        }
    }

    /**
     * A negative options value counts as uncensored; otherwise the censor bit must be set in
     * options.
     */
    fun isBlacklistCensored(): Boolean {
        return options >= 0 && (options and ChatMsgOpt.MSG_OPT_CENSORED_BLACKLIST.value) != 0
    }

    fun isWhitelistCensored(): Boolean {
        return options >= 0 && (options and ChatMsgOpt.MSG_OPT_CENSORED_WHITELIST.value) != 0
    }

    /**
     * Includes text in the comparison but leaves out translatedText.
     */
    override fun equals(other: Any?): Boolean {
        if (other !is ChatTextMessage) return false
        return super.equals(other) && text == other.text
    }

    override fun hashCode(): Int {
        return super.hashCode() * 31 + text.hashCode()
    }


}
