/*
 * Base layout for quick-reply panels whose shown flag is kept in step with its parent view's
 * visibility; the two query methods read only that flag.
 */
package app.chat.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import androidx.annotation.CallSuper

/**
 * Base for quick-reply panels; showing or hiding also toggles the parent container.
 */
abstract class BaseChatItemView(
  context: Context,
  attrs: AttributeSet?,
  defStyleAttr: Int
) : LinearLayout(context, attrs, defStyleAttr) {

  val viewCache = mutableMapOf<Int, View>()
  var showQuickReply = false
  var clickListener: QuickReplyListener? = null

  /**
   * Overrides must call super so the flag and the parent visibility change together; with no View
   * parent, only the flag changes.
   */
  @CallSuper
  open fun show() {
    (parent as? View)?.visibility = View.VISIBLE
    showQuickReply = true
  }

  @CallSuper
  open fun hide() {
    (parent as? View)?.visibility = View.GONE
    showQuickReply = false
  }

  fun isQuickReplyShown() = showQuickReply

  fun isHidden() = !showQuickReply

  interface QuickReplyListener {
    fun onReplySelected(text: String)
  }
}
