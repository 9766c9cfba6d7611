/*
 * Shows a floating chat notification layout on top of BaseFloatingView. hide() inflates
 * v5_chat_msg_notify_layout, installs it as the floating view with createLayoutParams(), and keeps
 * the binding that bindData writes V5ChatMsgNotifyData into. bindData therefore needs hide() to
 * have run first. Each lifecycle resume logs an impression event.
 */
package com.dalveren.foody.driver.im.view

import android.content.Context
import android.view.LayoutInflater
import androidx.databinding.DataBindingUtil
import app.binding.V5ChatMsgNotifyLayoutBinding
import com.dalveren.foody.driver.floatingview.base.BaseFloatingView
import com.dalveren.foody.driver.id.R
import com.dalveren.foody.driver.im.data.V5ChatMsgNotifyData
import com.dalveren.foody.driver.tracker.TrackerUtils

class ChatV5MsgNotifyFloatingView(private val context: Context) : BaseFloatingView<V5ChatMsgNotifyData>() {

    /**
     * This is set only in hide(). Calling bindData before it throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mDataBinding: V5ChatMsgNotifyLayoutBinding

    override fun hide() {
        val datBinding: V5ChatMsgNotifyLayoutBinding = DataBindingUtil.inflate(
            LayoutInflater.from(context), R.layout.v5_chat_msg_notify_layout, null, false
        )
        mDataBinding = datBinding
        setView(datBinding.root)
        // currentView() returns the root just passed to setView, so it receives the base class's
        // layout params.
        currentView()?.layoutParams = createLayoutParams()
    }

    override fun bindData(data: V5ChatMsgNotifyData) {
        mDataBinding.setData(data)
    }

    /**
     * Each resume sends one "impression" event under "chat_notification" for
     * "foody_driver_notification_popup".
     */
    override fun onLifecycleResume() {
        TrackerUtils.trackUserBehavior(
            "foody_driver_notification_popup", null, "chat_notification", "impression", null
        )
    }
}
