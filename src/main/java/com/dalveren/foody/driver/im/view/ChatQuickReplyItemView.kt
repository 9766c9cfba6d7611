/*
 * Quick-reply row view for a list. It holds one ChatQuickReplyConfig, shows its text, and passes
 * that config and the row position to an ItemActionListener when the text is clicked.
 */
package com.dalveren.foody.driver.im.view

import android.content.Context
import android.view.View
import android.widget.LinearLayout
import com.dalveren.android.base.roboto.widget.RobotoTextView
import com.dalveren.foody.driver.id.R
import ui.headerfooter.ItemActionListener
import app.ui.view.ListViewHolder
import app.chat3.ChatQuickReplyConfig
import app.util3.setThrottledClick

class ChatQuickReplyItemView(context: Context) : LinearLayout(context), ListViewHolder<ChatQuickReplyConfig> {

    private lateinit var mData: ChatQuickReplyConfig

    /**
     * Maps view ids to found child views so repeated bind calls skip findViewById.
     */
    val viewCache: MutableMap<Int, View> = LinkedHashMap()

    /**
     * Inflates the row layout as a full-width child and returns the row itself; findCachedView
     * then searches inside that child.
     */
    override val itemView: View
        get() {
            val layout = View.inflate(context, R.layout.chat_quick_reply_item, null)
            addView(layout, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
            return this
        }

    override fun bind(data: ChatQuickReplyConfig) {
        this.mData = data
        (findCachedView(R.id.quickReplyText) as RobotoTextView?)?.text = data.text
    }

    override fun bindListener(listener: ItemActionListener<ChatQuickReplyConfig>?, position: Int) {
        (findCachedView(R.id.quickReplyText) as RobotoTextView?)?.let {
            // The handler reads mData when the click happens, so it always reports the most
            // recently bound config.
            it.setThrottledClick {
                listener?.onItemAction(mData, position)
            }
        }
    }

    /**
     * 先从缓存中查找 View，找不到时 findViewById 并缓存结果
     */
    fun findCachedView(id: Int): View? {
        var view = viewCache[id]
        if (view == null) {
            view = findViewById<View>(id)
            // Only found views are cached; an id with no matching view is searched again on every
            // call.
            if (view != null) {
                viewCache[id] = view
            }
        }
        return view
    }
}
