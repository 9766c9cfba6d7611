/*
 * Floating popup that shows a chat message notification. hide() inflates chat_msg_notify_layout
 * and installs it as the popup's view. It must run before bindData or onLifecycleResume, which
 * both use the lateinit binding. bindData pushes data into the binding, and onLifecycleResume
 * records an impression event.
 */
package com.dalveren.foody.driver.im.view

import android.content.Context
import android.view.LayoutInflater
import androidx.databinding.DataBindingUtil
import app.binding.ChatMsgNotifyLayoutBinding
import app.json.toJsonTree
import com.dalveren.foody.driver.floatingview.base.BaseFloatingView
import com.dalveren.foody.driver.id.R
import com.dalveren.foody.driver.im.data.ChatMsgNotifyData
import com.dalveren.foody.driver.tracker.TrackerUtils
import com.dalveren.foody.driver.tracker.chat.ChatAppNotifyTrackInfo

class ChatMsgNotifyFloatingView(
    private val context: Context
) : BaseFloatingView<ChatMsgNotifyData>() {

    private lateinit var mDataBinding: ChatMsgNotifyLayoutBinding

    override fun hide() {
        val inflater = LayoutInflater.from(context)
        // Inflated without a parent, so its layout params are set on the view explicitly
        // afterwards.
        val datBinding: ChatMsgNotifyLayoutBinding = DataBindingUtil.inflate(
            inflater, R.layout.chat_msg_notify_layout,
            null, false
        )
        mDataBinding = datBinding
        setView(datBinding.root)
        currentView()?.layoutParams = createLayoutParams()
    }

    override fun onLifecycleResume() {
        // With no data bound yet, the safe call yields null and toString turns it into the text
        // "null".
        val msgId = mDataBinding.getChatMsgData()?.msgId.toString()
        TrackerUtils.trackUserBehavior(
            "foody_driver_notification_popup",
            targetType = "chat_notification",
            operation = "impression",
            data = ChatAppNotifyTrackInfo(msgId).toJsonTree()
        )
    }

    override fun bindData(data: ChatMsgNotifyData) {
        mDataBinding.setChatMsgData(data)
    }
}
