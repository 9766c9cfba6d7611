package app.chat.view

import android.content.Context
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import app.ui.view.DataCallback
import com.dalveren.foody.driver.id.R
import im.message.ChatTextMessage

/**
 * Content of a text message: its display text (a placeholder when censored).
 */
class TextItemView(context: Context) : LinearLayout(context), DataCallback<ChatTextMessage> {

    /** isLocal does not change the text content; the wrapper row places it. */
    fun inflateLayout(isLocal: Boolean): View {
        removeAllViews()
        View.inflate(context, R.layout.chat_text_item_view, this)
        return this
    }

    override fun onDataReceived(data: ChatTextMessage) {
        findViewById<TextView>(R.id.tv_chat_text)?.text = data.getDisplayText()
    }
}
