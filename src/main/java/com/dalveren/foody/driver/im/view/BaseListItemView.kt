/*
 * Base row view for chat message lists. A subclass must assign mContainer and call setContentView
 * before bind runs, because both fields are lateinit. bind keeps the message and passes it on only
 * if the content view implements DataCallback. formatTime shows just the hour for times since
 * local midnight and the full date otherwise.
 */
package com.dalveren.foody.driver.im.view

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import app.ui.view.DataCallback
import app.ui.view.ListViewHolder
import com.dalveren.android.base.common.DateFormatUtils
import com.dalveren.android.foody.kit.common.LazyFactory
import com.dalveren.foody.driver.user.UserManager
import im.message.ChatMessage
import ui.headerfooter.ItemActionListener
import java.util.Calendar

abstract class BaseListItemView(context: Context) : LinearLayout(context),
    ListViewHolder<ChatMessage> {

    lateinit var mData: ChatMessage

    private lateinit var mContentView: View

    lateinit var mContainer: ViewGroup

    /**
     * Computed on first use per view instance and never refreshed afterwards.
     */
    private val todayStartTimestamp: Long by LazyFactory.create {
        getTodayStartTimestampMillis()
    }

    override fun bindListener(listener: ItemActionListener<ChatMessage>?, position: Int) {
        //nothing
    }

    override fun bind(data: ChatMessage) {
        this.mData = data
        (mContentView as? DataCallback<ChatMessage>)?.onDataReceived(data)
    }

    fun formatTime(time: Long): String {
        // With midnight today as the start, a message at 09:15 today shows "09:15", while one from
        // yesterday also shows its day, month and year.
        val format = if (time >= todayStartTimestamp) {
            "HH:mm"
        } else {
            "dd MMM yyyy, HH:mm"
        }
        return DateFormatUtils.formatTime(
            time,
            format,
            UserManager.timeZoneId
        )
    }

    fun applyFullWidthLayoutParams() {
        layoutParams = LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    fun setContentView(view: View) {
        this.mContentView = view
        // Clearing first keeps exactly one content view in the container.
        mContainer.removeAllViews()
        mContainer.addView(mContentView)
    }

    private fun getTodayStartTimestampMillis(): Long {
        val calendar = Calendar.getInstance()
        calendar.set(Calendar.HOUR_OF_DAY, 0)
        calendar.set(Calendar.MINUTE, 0)
        calendar.set(Calendar.SECOND, 0)
        calendar.set(Calendar.MILLISECOND, 0)
        return calendar.timeInMillis
    }
}
