/*
 * Builds and drives the loading footer row of the notification list. create inflates a
 * BaseStatusBinding, ties it to the parent context's lifecycle when that context is a
 * LifecycleOwner, and registers the holder itself as the row's click listener. A tap passes the
 * adapter to the view model's load-more handler, and refresh copies the adapter's current state
 * into the binding.
 */
package com.dalveren.foody.driver.ar.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView
import app.binding.BaseStatusBinding
import app.logging2.LogManager
import app.notification.BaseNotificationModel
import com.dalveren.foody.driver.ar.NotificationAdapter
import com.dalveren.foody.driver.ar.NotificationViewModel
import com.dalveren.foody.driver.id.R

class FooterHolder(
    val viewModel: NotificationViewModel,
    rootView: View,
    val binding: BaseStatusBinding,
    val adapter: NotificationAdapter,
    val handler: BaseNotificationModel
) : RecyclerView.ViewHolder(rootView), View.OnClickListener {
    override fun onClick(v: View?) {
        LogManager.logDebug(TAG) {
            "onClick() >>> "
        }
        viewModel.onLoadMoreClick(adapter)
    }

    fun refresh() {
        // The footer shows only the state last passed here, so this must run again whenever
        // adapter.state changes.
        binding.setState(adapter.state)
    }

    companion object {
        private const val TAG = "FooterHolder"

        fun create(
            parent: ViewGroup,
            viewModel: NotificationViewModel,
            adapter: NotificationAdapter,
            handler: BaseNotificationModel
        ): FooterHolder {
            val binding: BaseStatusBinding = DataBindingUtil.inflate(
                LayoutInflater.from(parent.context),
                R.layout.loading_footer_item,
                parent,
                false
            )
            // The safe cast leaves the lifecycle owner null, instead of throwing, when the context
            // is not a LifecycleOwner.
            binding.lifecycleOwner = parent.context as? LifecycleOwner

            return FooterHolder(viewModel, binding.root, binding, adapter, handler).also {
                // The holder listens on the whole root view, so a tap anywhere on the footer
                // reaches onClick.
                binding.root.setOnClickListener(it)
            }
        }
    }

}
