/*
 * RecyclerView for chat messages, set up during construction with a bottom-anchored reversed
 * layout, a header/footer adapter and a loading footer. Item clicks, header and footer changes,
 * and scroll-type changes are forwarded through fixed inner listeners to the public listener
 * fields. Because of this, callers can assign or clear those fields at any time without touching
 * the adapter. Messages are given to the adapter through submitMessages.
 */
package com.dalveren.foody.driver.im.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.dalveren.foody.driver.im.helper.ScrollType
import ui.headerfooter.HeaderFooterAdapterImpl
import ui.headerfooter.HeaderFooterListener
import ui.headerfooter.ItemActionListener
import app.ui.view.ItemViewHolder
import app.chat.view.LoadingItemView
import im.message.ChatMessage
import widget.ChatItemDiffCallback
import app.widget.ChatScrollListener
import app.widget.ScrollTypeListener

class ChatRecyclerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet?,
    defStyleAttr: Int = -1
) : RecyclerView(context, attrs, defStyleAttr) {

    companion object

    private lateinit var mAdapter: HeaderFooterAdapterImpl<ChatMessage>
    /**
     * Assigned while building the footer during init, so it is set before any caller can reach it.
     */
    lateinit var mLoadingView: LoadingItemView

    var clickListener: ItemActionListener<ChatMessage>? = null
    var changedListener: HeaderFooterListener? = null
    var scrollListener: ScrollTypeListener? = null

    init {
        setupRecyclerView()
    }

    private fun getFooterView(): ItemViewHolder {
        mLoadingView = LoadingItemView()
        mLoadingView.initView(context)
        mLoadingView.setLoadingVisibility(View.GONE)
        return mLoadingView
    }

    fun setupRecyclerView() {
        layoutManager = LinearLayoutManager(context).also {
            // reverseLayout puts adapter position 0 at the bottom, and stackFromEnd makes a short
            // list sit against the bottom edge.
            it.reverseLayout = true
            it.stackFromEnd = true
        }
        // Must run before the adapter is assigned, since mAdapter is lateinit and is created here.
        setupAdapter()
        adapter = mAdapter
        addOnScrollListener(ChatScrollListener(object : ScrollTypeListener {
            override fun onScrollTypeChanged(scrollType: ScrollType) {
                scrollListener?.onScrollTypeChanged(scrollType)
            }
        }))
        (itemAnimator as? SimpleItemAnimator)?.let {
            // Changed items are rebound without the default cross-fade animation.
            it.supportsChangeAnimations = false
        }
    }

    fun setupAdapter() {
        mAdapter = HeaderFooterAdapterImpl<ChatMessage>(
            viewFactory = ChatViewFactory(),
            diffCallback = ChatItemDiffCallback(),
        )
        // The loading indicator starts hidden; callers toggle it through mLoadingView.
        mAdapter.footerView = getFooterView()
        mAdapter.itemListener = object : ItemActionListener<ChatMessage> {
            override fun onItemAction(item: ChatMessage, which: Int) {
                clickListener?.onItemAction(item, which)
            }
        }
        mAdapter.listener = object : HeaderFooterListener {
            override fun onHeaderChanged(positionStart: Int) {
                changedListener?.onHeaderChanged(positionStart)
            }

            override fun onFooterChanged(positionStart: Int) {
                changedListener?.onFooterChanged(positionStart)
            }
        }
    }

    fun submitMessages(messages: List<ChatMessage>) {
        mAdapter.submitList(messages)
    }
}
