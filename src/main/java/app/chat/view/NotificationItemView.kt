/*
 * Chat row for system notifications that picks a child view by notification type and places it in
 * a FrameLayout container. Delivered and canceled orders use a SystemNoticeView and reminders use
 * a RichTextView. When the container already holds a view of the needed class, that view is reused
 * and rebound; otherwise the container is cleared and a new one is added. Every other type clears
 * the container and inflates the generic binding layout into it. The row layout is inflated once
 * in the constructor, so lookups work right after construction.
 */
package app.chat.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.core.view.children
import app.binding.ToggleTextBinding
import app.ui.ResourceIds
import app.ui.view.ListViewHolder
import chatnotice.RichTextView
import chatnotice.SystemNoticeView
import com.dalveren.foody.driver.id.R
import com.dalveren.protocol.shop.ChatNotificationType
import im.message.ChatNotificationMessage
import ui.headerfooter.ItemActionListener

class NotificationItemView : LinearLayout, ListViewHolder<ChatNotificationMessage> {

  private val viewCache: MutableMap<Int, View> = mutableMapOf()

  /**
   * These params are shared by each child added to the container: full width, with height wrapping
   * the content.
   */
  private val matchParams = FrameLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT)

  constructor(context: Context) : this(context, null)
  constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, -1)
  constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
    val itemView = View.inflate(context, R.layout.chat_notification_item_view, null)
    itemView.layoutParams = LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT)
    layoutParams = LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT)
    addView(itemView)
  }

  override val itemView: View get() = this

  override fun bind(data: ChatNotificationMessage) {
    val type = data.notifyType
    when (type) {
      ChatNotificationType.NOTI_TYPE_ORDER_DELIVERED.value,
      ChatNotificationType.NOTI_TYPE_ORDER_CANCELED.value,
      -> {
        // Looks for an existing SystemNoticeView so a row rebound with the same type keeps its
        // child instead of building a new one.
        var grv = (findCachedView(R.id.noti_container) as FrameLayout)
          .children.find { it is SystemNoticeView }
          ?.let {
            it as SystemNoticeView
          }
        if (grv == null) {
          grv = (findCachedView(R.id.noti_container) as FrameLayout).run {
            // Clearing drops a RichTextView or generic layout left from an earlier bind, so only
            // one child shows.
            removeAllViews()
            SystemNoticeView(this@NotificationItemView.context)
          }
          (findCachedView(R.id.noti_container) as FrameLayout).addView(grv, matchParams)
        }
        grv.bind(data)
      }
      ChatNotificationType.NOTI_TYPE_REMINDER.value -> {
        var grv = (findCachedView(R.id.noti_container) as FrameLayout)
          .children.find { it is RichTextView }
          ?.let {
            it as RichTextView
          }
        if (grv == null) {
          grv = (findCachedView(R.id.noti_container) as FrameLayout).run {
            removeAllViews()
            RichTextView(this@NotificationItemView.context)
          }
          (findCachedView(R.id.noti_container) as FrameLayout).addView(grv, matchParams)
        }
        grv.bind(data)
      }
      else -> {
        // Other types clear the container, then inflate the generic layout into it.
        (findCachedView(R.id.noti_container) as FrameLayout?)?.removeAllViews()
        // This branch builds a new layout on every bind, since it does not look for an existing
        // one.
        ToggleTextBinding.inflate(LayoutInflater.from(context), (findCachedView(R.id.noti_container) as FrameLayout?), true)
      }
    }
  }

  override fun bindListener(listener: ItemActionListener<ChatNotificationMessage>?, position: Int) {
  }

  private fun findCachedView(id: Int): View? {
    return viewCache[id] ?: findViewById<View?>(id)?.apply {
      viewCache[id] = this
    }
  }
}
