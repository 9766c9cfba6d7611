/*
 * Adapts the view model's notification contents to a RecyclerView with one footer row after the
 * last item, and a load state decides whether that footer is present. Rows at positions below
 * viewModel.actionContentCount are ItemHolders, and the row at exactly that position is a
 * FooterHolder built with the load-more handler. disableLoadMore, showLoading and onLoadFinish
 * move the state and issue the matching insert, remove or change notifications. getItemCount
 * derives its count from that same state, so the state and the notifications must change together.
 * Impressions reported by the base class are forwarded to NotificationTracker for item rows only.
 */
package com.dalveren.foody.driver.ar

import android.view.ViewGroup
import androidx.annotation.MainThread
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.viewModelScope
import androidx.recyclerview.widget.RecyclerView
import com.dalveren.foody.driver.ar.ui.FooterHolder
import com.dalveren.foody.driver.ar.ui.ImpressionRecyclerViewAdapter
import com.dalveren.foody.driver.ar.ui.ItemHolder
import app.logging2.LogManager
import app.notification.BaseNotificationModel
import app.notification.NotificationTracker
import app.toggle.ToggleStateStore

open class NotificationAdapter(
    val viewModel: NotificationViewModel,
    val handler: BaseNotificationModel,
    recyclerView: RecyclerView,
    lifecycleOwner: LifecycleOwner?
) : ImpressionRecyclerViewAdapter<RecyclerView.ViewHolder>(
    recyclerView,
    lifecycleOwner,
    viewModel.viewModelScope,
    1000L,
    0.5f
) {
    enum class ViewType {
        ITEM, FOOTER
    }

    enum class State {
        LOADABLE, LOADING, LOAD_DISABLE, ERROR
    }

    companion object {
    }

    /**
     * LOAD_DISABLE is the only state without a footer row; the other three states add one to
     * getItemCount.
     */
    var state: State = State.LOADABLE
    val impressionTracker = ToggleStateStore()

    @MainThread
    override fun onImpression(holder: RecyclerView.ViewHolder, position: Int) {
        // Footers and item holders without content are skipped; for the rest, the view-more button
        // impression is reported before the notification impression.
        val content = (holder as? ItemHolder)?.content ?: return
        LogManager.logDebug("NotificationAdapter") {
            "onReport() >>> report impression position[$position]"
        }

        (holder as ItemHolder).reportViewMoreButtonImpression()
        NotificationTracker.trackNotificationImpression(content, position)
    }

    /**
     * The removal is announced while state still counts the footer, so itemCount - 1 is the footer
     * position. Example: 10 contents give 11 rows, row 10 is removed, and the count then becomes
     * 10. When already disabled, only the state is reassigned.
     */
    fun disableLoadMore() {
        val newState: State
        when (state) {
            State.LOADABLE,
            State.LOADING,
            State.ERROR -> {
                notifyItemRemoved(itemCount - 1)
            }
            else -> {
            }
        }
        newState = State.LOAD_DISABLE
        state = newState
    }

    /**
     * When loading was disabled, the footer is inserted at the current itemCount, which still
     * excludes it. After the state change, itemCount - 1 is the footer, and it is rebound for the
     * new state. Example: with 10 contents and loading disabled, the insert is at 10, the count
     * becomes 11, and row 10 is changed.
     */
    fun onLoadFinish(isError: Boolean) {
        if (State.LOAD_DISABLE == state) {
            notifyItemInserted(itemCount)
        }
        state = if (isError) {
            State.ERROR
        } else {
            State.LOADABLE
        }
        notifyItemChanged(itemCount - 1)
    }

    /**
     * Same footer insertion as onLoadFinish, but the footer is left in LOADING.
     */
    fun showLoading() {
        if (State.LOAD_DISABLE == state) {
            notifyItemInserted(itemCount)
        }
        state = State.LOADING
        notifyItemChanged(itemCount - 1)
    }

    override fun getItemCount(): Int {
        return viewModel.actionContentCount + when (state) {
            State.LOADABLE,
            State.LOADING,
            State.ERROR -> 1
            State.LOAD_DISABLE -> 0
        }
    }

    override fun getItemViewType(position: Int): Int {
        return when (position) {
            // When loading is disabled this position lies past the end, so every visible row is an
            // item.
            viewModel.actionContentCount -> ViewType.FOOTER.ordinal
            else -> ViewType.ITEM.ordinal
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        if (holder is ItemHolder) {
            // A null content returns without binding, so the holder is not bound to new data.
            val content = viewModel.getActionContent(position) ?: return
            holder.bind(content)
        } else if (holder is FooterHolder) {
            holder.refresh()
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        return if (viewType == ViewType.ITEM.ordinal) {
            ItemHolder.create(parent, viewModel, this)
        } else if (viewType == ViewType.FOOTER.ordinal) {
            FooterHolder.create(parent, viewModel, this, handler)
        } else {
            throw IllegalArgumentException("unknown view type[$viewType]")
        }
    }

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
        // A partial update carrying the payload_update_unread marker only calls loadActionRequire
        // instead of a full bind; every other case falls through to the base handling.
        if (holder is ItemHolder && payloads.contains("payload_update_unread")) {
            val content = viewModel.getActionContent(position) ?: return
            holder.loadActionRequire(content)
        } else {
            super.onBindViewHolder(holder, position, payloads)
        }
    }
}
