package app.chat.view

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.LinearLayout
import android.widget.TextView
import com.dalveren.foody.driver.id.R
import com.dalveren.foody.driver.im.view.BaseListItemView
import im.message.ChatMessage

/**
 * Row of a message from the other side: a bubble at the start of the row with the content and
 * its time; it takes no actions.
 */
class RemoteTextItemView(context: Context) : BaseListItemView(context) {

    override val itemView: View
        get() {
            applyFullWidthLayoutParams()
            val view = View.inflate(context, R.layout.chat_remote_item_view, null)
            mContainer = view.findViewById<ViewGroup>(R.id.ly_content)
            view.layoutParams = LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT).apply {
                gravity = Gravity.START
            }
            removeAllViews()
            addView(view)
            return this
        }

    override fun bind(data: ChatMessage) {
        super.bind(data)
        findViewById<TextView>(R.id.tv_message_time)?.text = formatTime(data.serverTime)
    }
}
