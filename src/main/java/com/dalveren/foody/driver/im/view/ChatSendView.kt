/*
 * Provides the chat screen's input bar. It inflates chat_send_view into itself and forwards clicks
 * on the photo, camera, send, quick reply and text controls to clickListener as SendViewClickType
 * values. A text watcher swaps the controls: empty text shows photo and camera and hides send,
 * while non-empty text shows send and hides photo and camera, but only while enableImage is true.
 * All child lookups go through a per-instance id cache, and the text field also gets a
 * ChatMsgInputFilter built from ChatConfigManager.getCacheTimeout().
 */
package com.dalveren.foody.driver.im.view

import android.content.Context
import android.text.InputFilter
import android.util.AttributeSet
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import app.chat.view.SendViewListener
import com.dalveren.android.base.roboto.widget.RobotoEditTextView
import com.dalveren.foody.driver.id.R
import com.dalveren.foody.driver.im.ChatActivity
import com.dalveren.foody.driver.im.init.ChatConfigManager
import app.widget.TextChangeCallback
import app.widget.TextWatcherAdapter

class ChatSendView : LinearLayout, View.OnClickListener {

    lateinit var activity: ChatActivity

    /**
     * The setter shows or hides the photo and camera icons at once. The text watcher reads this
     * flag and leaves those icons alone when it is false, so they stay hidden while text changes.
     * The initial true never runs the setter.
     */
    var enableImage: Boolean = true
        set(value) {
            (getCachedView(R.id.iv_photo) as ImageView).visibility = if (value) View.VISIBLE else View.GONE
            (getCachedView(R.id.iv_camera) as ImageView).visibility = if (value) View.VISIBLE else View.GONE
            field = value
        }

    /**
     * When this is null, onClick does nothing, so clicks are dropped rather than queued.
     */
    var clickListener: SendViewListener? = null

    /**
     * Disables the quick reply, text, photo, camera and send controls.
     */
    fun disableInputs() {
        (getCachedView(R.id.iv_quick_reply) as ImageView).isEnabled = false
        (getCachedView(R.id.et_text) as RobotoEditTextView).isEnabled = false
        (getCachedView(R.id.iv_photo) as ImageView).isEnabled = false
        (getCachedView(R.id.iv_camera) as ImageView).isEnabled = false
        (getCachedView(R.id.ib_send) as ImageButton).isEnabled = false
    }

    /**
     * Enables the quick reply, text, photo, camera and send controls.
     */
    fun enableInputs() {
        (getCachedView(R.id.iv_quick_reply) as ImageView).isEnabled = true
        (getCachedView(R.id.et_text) as RobotoEditTextView).isEnabled = true
        (getCachedView(R.id.iv_photo) as ImageView).isEnabled = true
        (getCachedView(R.id.iv_camera) as ImageView).isEnabled = true
        (getCachedView(R.id.ib_send) as ImageButton).isEnabled = true
    }

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, -1)
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        // initView runs inside the constructor, so the children exist before callers set
        // enableImage or read any cached view.
        initView()
    }

    fun initView() {
        // The layout is attached directly to this LinearLayout, so findViewById in getCachedView
        // can reach its children.
        View.inflate(context, R.layout.chat_send_view, this)

        // The text starts empty and the watcher has not fired yet, so the send button is disabled
        // and hidden here to match the empty state.
        hideSendButton()
        bindListeners()
    }

    fun bindListeners() {
        (getCachedView(R.id.iv_photo) as? ImageView)?.setOnClickListener(this)
        (getCachedView(R.id.iv_camera) as? ImageView)?.setOnClickListener(this)

        (getCachedView(R.id.ib_send) as? ImageButton)?.setOnClickListener(this)
        (getCachedView(R.id.iv_quick_reply) as? ImageView)?.setOnClickListener(this)


        (getCachedView(R.id.et_text) as? RobotoEditTextView)?.addTextChangedListener(TextWatcherAdapter(object : TextChangeCallback {
            // This runs on each change reported through TextWatcherAdapter and recomputes
            // everything from the current text length, not from the change itself.
            override fun onTextChanged() {
                val ibSend = getCachedView(R.id.ib_send) as? ImageButton
                val etText = getCachedView(R.id.et_text) as? RobotoEditTextView

                //disable sending button when the input is empty
                val isTextEmpty = etText?.text?.length == 0;
                // Send is enabled only for non-empty text. For example, typing "a" gives length 1,
                // so send is enabled and visible and photo and camera become GONE; deleting it
                // reverses this.
                ibSend?.run {
                    isEnabled = !isTextEmpty
                }

                if (isTextEmpty) {
                    ibSend?.visibility = View.GONE
                    // When enableImage is false, photo and camera keep the GONE state the setter
                    // gave them.
                    if (enableImage) {
                        (getCachedView(R.id.iv_photo) as? ImageView)?.visibility = View.VISIBLE
                        (getCachedView(R.id.iv_camera) as? ImageView)?.visibility = View.VISIBLE
                    }
                } else {
                    ibSend?.visibility = View.VISIBLE
                    if (enableImage) {
                        (getCachedView(R.id.iv_photo) as? ImageView)?.visibility = View.GONE
                        (getCachedView(R.id.iv_camera) as? ImageView)?.visibility = View.GONE
                    }
                }
            }
        }))

        (getCachedView(R.id.et_text) as? RobotoEditTextView)?.setFilters(arrayOf<InputFilter>(
                ChatMsgInputFilter(ChatConfigManager.getCacheTimeout())
        ))


        (getCachedView(R.id.et_text) as? RobotoEditTextView)?.setOnClickListener(this)
    }

    /**
     * Hiding alone would leave the button clickable by code, so it is also disabled.
     */
    fun hideSendButton() {
        (getCachedView(R.id.ib_send) as? ImageButton)?.run {
            isEnabled = false
            visibility = View.GONE
        }
    }

    override fun onClick(view: View?) {
        // A null view or an id not listed falls through to the empty else branch and raises no
        // callback.
        when (view?.id) {
            R.id.iv_photo -> {
                clickListener?.onSendViewClick(SendViewClickType.CHOOSE_PHOTO)
            }
            R.id.iv_camera -> {
                clickListener?.onSendViewClick(SendViewClickType.TAKE_PHOTO)
            }
            R.id.ib_send -> {
                // send message callback for listener
                clickListener?.onSendViewClick(SendViewClickType.SEND)
            }
            R.id.iv_quick_reply -> {
                // quick reply button clicked
                clickListener?.onSendViewClick(SendViewClickType.QUICK_REPLY)
            }
            R.id.et_text -> {
                // input field clicked
                clickListener?.onSendViewClick(SendViewClickType.EDIT_TEXT)
            }
            else -> {

            }
        }
    }

    /**
     * Maps a view id to the view found for it. It only ever holds views that were actually found.
     */
    private val viewCache: MutableMap<Int, View> = mutableMapOf()

    /**
     * Looks up a view by id, caching the result.
     */
    private fun getCachedView(viewId: Int): View? {
        val cached = viewCache[viewId]
        // On a miss this falls back to findViewById. A null result is not stored, so a later call
        // retries the lookup.
        return cached ?: this.findViewById<View>(viewId)?.also {
            viewCache[viewId] = it
        }
    }
}
