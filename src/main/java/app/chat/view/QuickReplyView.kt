package app.chat.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.chat3.ChatQuickReplyConfig
import app.ui.view.ItemViewFactory
import com.dalveren.foody.driver.im.adapter.ChatQuickReplyAdapter
import com.dalveren.foody.driver.im.init.ChatConfigManager
import com.dalveren.foody.driver.im.view.ChatQuickReplyItemView
import ui.headerfooter.BaseHeaderFooterAdapter
import ui.headerfooter.ItemActionListener

/**
 * The chat screen's quick-reply panel: the replies configured for the chat's service type; picking
 * one hands its localized text to clickListener.
 */
class QuickReplyView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : BaseChatItemView(context, attrs, defStyleAttr) {

    private val recyclerView = RecyclerView(context).apply {
        layoutManager = LinearLayoutManager(context)
    }

    init {
        orientation = VERTICAL
        addView(recyclerView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
    }

    fun attach(owner: LifecycleOwner, serviceType: Int) {
        val replies = BaseHeaderFooterAdapter(object : ItemViewFactory<ChatQuickReplyConfig> {
            override fun getViewType(data: ChatQuickReplyConfig) = 0

            override fun createView(context: Context, viewType: Int): View = ChatQuickReplyItemView(context).itemView
        }, object : DiffUtil.ItemCallback<ChatQuickReplyConfig>() {
            override fun areItemsTheSame(oldItem: ChatQuickReplyConfig, newItem: ChatQuickReplyConfig) =
                oldItem.text == newItem.text

            override fun areContentsTheSame(oldItem: ChatQuickReplyConfig, newItem: ChatQuickReplyConfig) =
                oldItem == newItem
        })
        replies.itemListener = object : ItemActionListener<ChatQuickReplyConfig> {
            override fun onItemAction(item: ChatQuickReplyConfig, which: Int) {
                clickListener?.onReplySelected(item.getLocalizedText())
            }
        }
        recyclerView.adapter = ChatQuickReplyAdapter(recyclerView, owner, replies)
        replies.submitList(ChatConfigManager.getQuickRepliesByServiceType(serviceType))
    }
}
