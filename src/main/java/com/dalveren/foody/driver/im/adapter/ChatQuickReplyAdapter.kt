/*
 * Shows the items of a BaseHeaderFooterAdapter of quick-reply configs through an
 * impression-tracking base adapter. Item count, view types, holder creation and binding are all
 * delegated to that inner adapter. The base class receives the RecyclerView, the lifecycle owner
 * and its lifecycleScope, plus 1000L and 0.5f. When it reports an impression, the item at that
 * position is read from the inner adapter and sent as a quick-reply popup impression event,
 * carrying its localized text and position.
 */
package com.dalveren.foody.driver.im.adapter

import android.view.ViewGroup
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import app.chat3.ChatQuickReplyConfig
import app.json.toJsonElement
import com.dalveren.foody.driver.ar.ui.ImpressionRecyclerViewAdapter
import com.dalveren.foody.driver.tracker.TrackerUtils
import com.dalveren.foody.driver.tracker.chat.ChatQuickReplyTrackInfo
import ui.headerfooter.BaseHeaderFooterAdapter

internal class ChatQuickReplyAdapter(
    recyclerView: RecyclerView,
    lifecycleOwner: LifecycleOwner,
    private val innerAdapter: BaseHeaderFooterAdapter<ChatQuickReplyConfig>,
) : ImpressionRecyclerViewAdapter<RecyclerView.ViewHolder>(
    recyclerView,
    lifecycleOwner,
    lifecycleOwner.lifecycleScope,
    1000L,
    0.5f,
) {

    override fun onImpression(holder: RecyclerView.ViewHolder, position: Int) {
        // The position can go straight to getItemAt because this adapter's count and view types
        // come from the inner adapter.
        val data = innerAdapter.getItemAt(position)
        TrackerUtils.trackUserBehavior(
            pageType = "foody_driver_chat_window",
            pageSection = "quick_reply_selection",
            operation = "impression",
            targetType = "quick_reply_popup",
            data = ChatQuickReplyTrackInfo(
                transify_key = data.getLocalizedText(),
                location = position
            ).toJsonElement()
        )
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The base class's bind step runs before the inner adapter binds the view. Dropping it
        // would skip whatever ImpressionRecyclerViewAdapter does on bind.
        super.onBindViewHolder(holder, position)
        innerAdapter.onBindViewHolder(holder, position)
    }

    override fun getItemCount(): Int {
        return innerAdapter.itemCount
    }

    override fun getItemViewType(position: Int): Int {
        return innerAdapter.getItemViewType(position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return innerAdapter.onCreateViewHolder(parent, viewType)
    }
}
