/*
 * Chat row for a message sent from this device: the bubble is right-aligned, given a background by
 * message type, stamped with the server time and shown with a status icon. bind runs the base bind
 * first, then styles the row and calls setStatus. Status 1 shows a spinning loader, 2 and 4 show a
 * static error icon, and any other value hides the icon. Tapping the icon reports action 1 to the
 * listener only when mData counts as sent.
 */
package app.chat.view

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import android.widget.LinearLayout
import com.dalveren.android.base.roboto.widget.RobotoTextView
import com.dalveren.foody.driver.id.R
import com.dalveren.foody.driver.im.view.BaseListItemView
import com.dalveren.protocol.action.ChatMessageType
import im.message.ChatMessage
import ui.headerfooter.ItemActionListener

class LocalMessageItemView
  (context: Context)
  : BaseListItemView(context){

  // Views found by id are kept here so repeated binds skip the tree search; a view that is not
  // found is not stored.
  private val viewCache4 = mutableMapOf<Int, View>()
  // One animation is shared by every showing of the loader and is loaded once, when the row is
  // built.
  private lateinit var loadingAnimation : Animation
  // Remembers the attach listener so setupStatusIcon can remove it before adding a new one,
  // keeping a single listener on the icon.
  private var statusAttachListener : View.OnAttachStateChangeListener? = null

  init {
    loadingAnimation = AnimationUtils.loadAnimation(
      context,
      R.anim.circle_loading
    )
    loadingAnimation.interpolator = LinearInterpolator()
  }

  override fun bindListener(listener: ItemActionListener<ChatMessage>?, position: Int) {
    findCachedView(R.id.iv_message_status)?.setOnClickListener(
      {
        if (mData.isSent()){
          listener?.onItemAction(mData, 1)
        }
      }
    )
  }

  // Each read inflates a fresh layout, replaces this view's children, points mContainer at the new
  // content area and returns this row.
  override val itemView: View get() {
    applyFullWidthLayoutParams()
    val itemView = View.inflate(context, R.layout.chat_local_item_view, null)
    mContainer = itemView.findViewById<ViewGroup>(R.id.ly_content)
    val params = LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT)
    params.gravity = Gravity.END
    itemView.layoutParams = params
    removeAllViews()
    this.addView(itemView)
    return this
  }

  override fun bind(data: ChatMessage) {
    super.bind(data)
    // Image messages use the remote bubble background; all other types get the local one.
    if (data.msgType == ChatMessageType.MSG_TYPE_IMAGE.value){
      findCachedView(R.id.ly_message_bubble)?.setBackgroundResource(
        R.drawable.chat_remote_item_bg
      )
    }else{
      findCachedView(R.id.ly_message_bubble)?.setBackgroundResource(
        R.drawable.chat_local_item_bg
      )
    }
    (findCachedView(R.id.tv_message_time) as RobotoTextView?)?.let {
      it.text = formatTime(data.serverTime)
    }

    setStatus(data.status)
  }

  private fun setStatus(msgState: Int) {
    // Runs before the switch so every state starts from the loader image with a current attach
    // listener; the error branch then swaps in the error image.
    setupStatusIcon()

    when (msgState) {
      // failed: static error icon
      2, 4 -> {
        findCachedView(R.id.iv_message_status)?.visibility = View.VISIBLE
        findCachedView(R.id.iv_message_status)?.let {
          (it as ImageView).clearAnimation()
        }
        findCachedView(R.id.iv_message_status)?.let {
          (it as ImageView).setImageResource(R.drawable.icon_chat_error)
        }
      }
      // in progress: spinning loader
      1 -> {
        findCachedView(R.id.iv_message_status)?.visibility = View.VISIBLE
        findCachedView(R.id.iv_message_status)?.let {
          (it as ImageView).startAnimation(loadingAnimation)
        }
      }
      else -> {
        findCachedView(R.id.iv_message_status)?.let {
          (it as ImageView).clearAnimation()
        }
        findCachedView(R.id.iv_message_status)?.visibility = View.GONE
      }
    }
  }

  fun setupStatusIcon() {
    findCachedView(R.id.iv_message_status)?.let {
      (it as ImageView).setImageResource(R.drawable.icon_orange_loading)
    }
    statusAttachListener?.let { findCachedView(R.id.iv_message_status)?.removeOnAttachStateChangeListener(it) }
    // On reattach, the listener checks mData.status again, so the spinner resumes only while the
    // message is still in progress.
    findCachedView(R.id.iv_message_status)?.addOnAttachStateChangeListener((object : View.OnAttachStateChangeListener {
      override fun onViewAttachedToWindow(v: View) {
        if (mData.status == 1){
          findCachedView(R.id.iv_message_status)?.let {
            (it as ImageView).startAnimation(loadingAnimation)
          }
        }else{
          findCachedView(R.id.iv_message_status)?.let {
            (it as ImageView).clearAnimation()
          }
        }
      }

      override fun onViewDetachedFromWindow(v: View) {
        clearAnimation()
      }
    }).also { statusAttachListener = it })
  }

  private fun findCachedView(id : Int) : View?{
    return viewCache4[id] ?: findViewById<View?>(id)?.apply {
      viewCache4[id] = this
    }
  }

}
