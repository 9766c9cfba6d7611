package com.dalveren.foody.driver.ar.ui

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView
import app.action.data.ActionContentEntity
import app.binding.ToggleTextBinding
import app.notification.NotificationTracker
import com.dalveren.android.widgets.toggleabletextview.state.ToggleState
import com.dalveren.foody.driver.ar.ArBadgeManager
import com.dalveren.foody.driver.ar.NotificationAdapter
import com.dalveren.foody.driver.ar.NotificationViewModel

/**
 * One notification row (notification_item): the content is bound into the row's binding, unread
 * rows are highlighted, and a tap is tracked and handed to the view model.
 */
class ItemHolder(
    val binding: ToggleTextBinding,
    private val viewModel: NotificationViewModel,
    private val adapter: NotificationAdapter
) : RecyclerView.ViewHolder(binding.root) {

    var content: ActionContentEntity? = null
        private set

    init {
        binding.root.setOnClickListener {
            val ac = content ?: return@setOnClickListener
            val position = bindingAdapterPosition
            NotificationTracker.trackNotificationClick(ac, position)
            viewModel.onItemClick(adapter, ac, position, itemView)
        }
    }

    fun bind(content: ActionContentEntity) {
        this.content = content
        binding.setViewModel(content)
        binding.toggleView.setToggleableText(content.content, ToggleState.COLLAPSED)
        loadUnread(content)
    }

    /**
     * The row was marked read (markRead sends this refresh): only the highlight changes.
     */
    fun loadActionRequire(content: ActionContentEntity) {
        content.isUnRead = false
        loadUnread(content)
    }

    private fun loadUnread(content: ActionContentEntity) {
        binding.setEnabled(content.isUnRead && ArBadgeManager.hasBadge(content.actionId.toString()))
        binding.executePendingBindings()
    }

    /** Reports the "view all" hint when the row's text is long enough to be folded. */
    fun reportViewMoreButtonImpression() {
        val ac = content ?: return
        if (binding.toggleView.toggleable) {
            NotificationTracker.trackViewAllImpression(ac, bindingAdapterPosition)
        }
    }

    companion object {
        fun create(parent: ViewGroup, viewModel: NotificationViewModel, adapter: NotificationAdapter): ItemHolder {
            val binding = ToggleTextBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            binding.lifecycleOwner = parent.context as? LifecycleOwner
            return ItemHolder(binding, viewModel, adapter)
        }
    }
}
