/*
 * Runs one chat screen, built from a JSON chat description passed in the launch intent. A view
 * model parsed from that data drives the screen through live data: message lists go to the
 * recycler, chat states switch the input bar, loading dialog and end tip, and new messages show an
 * unread preview. Scroll, keyboard and quick-reply events share a few flags that decide whether
 * new content auto-scrolls to the newest message and whether the jump-to-bottom button shows.
 * Sends go from the input bar, quick replies and picked or captured images to the view model.
 */
package com.dalveren.foody.driver.im

import android.app.Activity
import android.content.res.Resources
import android.content.Intent
import android.os.Bundle
import android.text.Spannable
import android.text.Spanned
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.util.Log
import android.view.View
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.distinctUntilChanged
import app.binding.ActivityChatBinding
import app.chat.view.BaseChatItemView
import app.chat.view.ChatFrameTouchListener
import app.chat.view.ConvInfoListener
import app.chat.view.SendViewListener
import app.chat3.ChatInfo
import app.logging2.LogManager
import app.widget.ClickableLinkMovement
import app.widget.KeyboardListener
import app.widget.ScrollTypeListener
import appstate.AppContextHolder
import com.alibaba.android.arouter.facade.annotation.Route
import com.dalveren.android.base.common.gson.Gsons
import com.dalveren.android.base.common.gson.safelyFromJsonType
import com.dalveren.android.foody.kit.common.LazyFactory
import com.dalveren.android.foody.kit.ui.StatusBarHelper
import com.dalveren.foody.driver.aop.AOPHelper
import com.dalveren.foody.driver.im.business.ChatViewModel
import com.dalveren.foody.driver.im.helper.KeyboardHelper
import com.dalveren.foody.driver.im.helper.ScrollType
import com.dalveren.foody.driver.im.utils.ChatDiff
import com.dalveren.foody.driver.im.utils.ChatUtils
import com.dalveren.foody.driver.im.view.SendViewClickType
import com.dalveren.foody.driver.widgets.LoadingDialog
import com.dalveren.foody.driver.widgets.ToastUtil
import com.dalveren.foody.driver.id.R
import com.dalveren.protocol.action.ChatMessageType
import com.dalveren.sz.drc.mediastore.picture.LocalMedia
import im.message.ChatMessage
import im.message.ChatTextMessage
import media.preview.LocalMediaParser
import ui.headerfooter.HeaderFooterListener
import ui.headerfooter.ItemActionListener
import base.BaseActivity

@Route(path = "/driver/chat")
class ChatActivity : BaseActivity() {

    /**
     * Stays null when the intent has no chat data or it cannot be parsed; every later call goes
     * through ?. so the screen then does nothing.
     */
    private var mViewModel: ChatViewModel? = null
    private lateinit var mBinding: ActivityChatBinding
    /**
     * Starts as FINISH_LOAD, so a scroll to the top can request older messages before the view
     * model has reported any load state.
     */
    private var mViewState = BaseChatViewModel.ViewState.FINISH_LOAD
    /**
     * Chooses smoothScrollToPosition over scrollToPosition in scrollToBottom; only
     * closeTriggerLive sets it true, while the keyboard and quick-reply paths set it false.
     */
    private var mIsSmoothScroll = false
    private var mLoadingDialog: LoadingDialog? = null
    /**
     * The block reads mKeyboardListener, declared below, so it must not run before that field is
     * set; its first use is in onCreate.
     */
    private val mKeyboardHelper: KeyboardHelper by LazyFactory.create {
        KeyboardHelper(this, mKeyboardListener)
    }
    private val mKeyboardListener = KeyboardStateListener()
    /**
     * True while the user is scrolled away from the newest message; header or footer changes then
     * do not auto-scroll.
     */
    private var mIsScrolledAfterSend = false
    private var mScrollType = ScrollType.SCROLL_TO_BOTTOM
    /**
     * Set after a close-trigger scroll so that handelScrollEvent does not bring the jump-to-bottom
     * button back until hideToBottomBtn clears it.
     */
    private var mIsClickToBottomBtn = false
    private var mQuickReplyView: BaseChatItemView? = null
    private var mChatToolbarView: ConvInfoListener? = null
    private var mChatInfo: ChatInfo? = null

    companion object {
        private const val TAG = "ChatActivity"
        /**
         * Request codes are matched again in onActivityResult to decide how the returned data is
         * parsed.
         */
        const val CAMERA_REQUEST_CODE = 101
        const val PHOTO_SELECT_REQUEST_CODE = 100
        /**
         * The extra holds ChatInfo as JSON, read both at creation and in onNewIntent.
         */
        const val EXTRA_CHAT_DATA_KEY = "chatData"
    }

    /**********************************************************************************************
     * LifeCycle
     *********************************************************************************************/

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        StatusBarHelper.setStatusBarMode(this, StatusBarHelper.MODE.LIGHT)
        try {
            // If the layout resource is missing, the activity logs, finishes and returns before
            // any observer or view model is set up; onDestroy does not touch mBinding, so that
            // path stays consistent.
            mBinding = DataBindingUtil.setContentView(this, R.layout.activty_chat)
        } catch (e: Resources.NotFoundException) {
            AOPHelper.logException(e)
            AOPHelper.safelyFinishActivity(this)
            return
        }
        lifecycle.addObserver(mKeyboardHelper)
        init()

    }


    override fun onDestroy() {
        super.onDestroy()
        // Undoes the addObserver from initViewModel; the loading dialog is dismissed so it is not
        // left showing after the activity is gone.
        mViewModel?.let {
            lifecycle.removeObserver(it)
        }
        mLoadingDialog?.dismiss()
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        intent?.getStringExtra(EXTRA_CHAT_DATA_KEY)?.let {
            val chatInfo = Gsons.gson.safelyFromJsonType<ChatInfo>(it)
            // A null parse result, or info equal to the current one, leaves the bound chat
            // untouched; only a different chat is rebound.
            if (chatInfo != null && chatInfo != mChatInfo) {
                mChatInfo = chatInfo
                mViewModel?.bindChatInfo(chatInfo)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        mViewModel?.onPageResume()
    }


    /**********************************************************************************************
     * Init functions
     *********************************************************************************************/

    private fun init() {
        // Order matters: views and observers read mViewModel, and listeners use mQuickReplyView
        // created in initView.
        initViewModel()
        initView()
        initObserver()
        initListeners()
    }

    private fun initViewModel() {
        val chatDataString = intent?.getStringExtra(EXTRA_CHAT_DATA_KEY)
        mChatInfo = chatDataString?.let { Gsons.gson.safelyFromJsonType<ChatInfo>(it) }
        if (mChatInfo != null) {
            // mChatInfo is non-null here, so the !! cannot throw.
            mViewModel = ChatViewModel.obtain(this, mChatInfo!!)
            mViewModel?.let {
                lifecycle.addObserver(it)
            }
            // Needed so layout bindings to the view model's live data update with this activity's
            // lifecycle.
            mBinding.setLifecycleOwner(this)
            mBinding.setViewModel(mViewModel)
        }
    }

    private fun initView() {
        // Without a view model the chat panel is built with type 1.
        mQuickReplyView = ChatDiff.addChatPanel(this, mBinding.quickReplyContainer, mViewModel?.resolveChatType() ?: 1)
        mChatToolbarView = ChatDiff.addToolbarView(this, mBinding.flHeadContainer).apply {
            mChatInfo?.let {
                onOrderAction(it.serviceType, it.orderId)
            }
        }
        // Inputs stay disabled until chatStateLive reports READY.
        ly_chat_send_view.disableInputs()
        initRecyclerView()
        // Only the READ_ONLY or READY state, or onDestroy, dismisses this dialog.
        showLoading()
        renderChatEndTip()
    }

    private fun initRecyclerView() {
        // A touch on the message area closes the keyboard and the quick-reply panel.
        fl_chat_content?.touchListener = object : ChatFrameTouchListener {
            override fun onTouch() {
                hideKeyboard()
                resetQuickReplyView()
            }
        }
        initRecyclerViewListener()
    }

    private fun initRecyclerViewListener() {
        rv_chat_list?.apply {
            // item click listener
            clickListener = object : ItemActionListener<ChatMessage> {
                override fun onItemAction(item: ChatMessage, action: Int) {
                    // Action 1 resends the tapped message, identified by its extraData; clearing
                    // the flag lets the resulting list change scroll to the newest message.
                    if (action == 1) {
                        LogManager.logDebug(TAG) { "chat requestId:" + item.extraData }
                        mIsScrolledAfterSend = false
                        mViewModel?.resendMessage(item.extraData)
                    }
                }
            }
            // Item change listener
            changedListener = object : HeaderFooterListener {
                override fun onHeaderChanged(positionStart: Int) {
                    // Position 0 is treated as the newest end (scrollToBottom targets it), so only
                    // changes there, and only while the user has not scrolled away, pull the view
                    // down.
                    if (positionStart == 0 && !mIsScrolledAfterSend) {
                        scrollToBottom()
                    }
                }

                override fun onFooterChanged(positionStart: Int) {
                    if (positionStart == 0 && !mIsScrolledAfterSend) {
                        scrollToBottom()
                    }
                }
            }

            // Monitor scroll state
            scrollListener = object : ScrollTypeListener {
                override fun onScrollTypeChanged(scrollType: ScrollType) {
                    // Any scroll type other than SCROLL_TO_BOTTOM counts as having left the newest
                    // message.
                    mIsScrolledAfterSend = scrollType != ScrollType.SCROLL_TO_BOTTOM
                    handelScrollEvent(scrollType)
                }
            }
        }

    }

    private fun initListeners() {
        ly_chat_send_view?.apply {
            activity = this@ChatActivity
            clickListener = object : SendViewListener {
                override fun onSendViewClick(type: SendViewClickType) {
                    when (type) {
                        // Send-bar clicks map to one action each; the photo options also send a
                        // tracking event with their source.
                        SendViewClickType.SEND -> sendTextMsg()
                        SendViewClickType.QUICK_REPLY -> onClickQuickReplyIcon()
                        SendViewClickType.EDIT_TEXT -> {
                            resetQuickReplyView()
                            showKeyboard()
                        }
                        SendViewClickType.CHOOSE_PHOTO -> {
                            ChatUtils.openCamera(
                                activity, PHOTO_SELECT_REQUEST_CODE
                            )
                            mViewModel?.trackClick("from_gallery")
                        }
                        SendViewClickType.TAKE_PHOTO -> {
                            ChatUtils.openCameraPage(
                                activity, CAMERA_REQUEST_CODE
                            )
                            mViewModel?.trackClick("take_photo")
                        }
                    }
                }
            }
        }
        mQuickReplyView?.clickListener = object : BaseChatItemView.QuickReplyListener {
            override fun onReplySelected(msg: String) {
                // 限制发送
                if (ChatDiff.canShowService(this@ChatActivity)) return
                sendTextMsg(msg)
            }
        }
    }

    private fun initObserver() {
        mViewModel?.msgList?.observe(this) {
            notifyDataSetChanged(it)
        }

        mViewModel?.viewStateLive?.observe(this) {
            mViewState = it
            LogManager.logDebug(TAG) { "loadMoreState:$it" }
            when (it) {
                // The loading row at the top hides once a page finishes or nothing older exists;
                // other states leave it as it is.
                BaseChatViewModel.ViewState.NO_MORE, BaseChatViewModel.ViewState.FINISH_LOAD -> {
                    rv_chat_list?.mLoadingView?.setLoadingVisibility(View.GONE)
                }
                else -> {
                }
            }
        }

        mViewModel?.newMsgLive?.observe(this) {
            // The unread preview appears only while the user is not at the newest message.
            if (mScrollType != ScrollType.SCROLL_TO_BOTTOM) {
                showUnreadMsg(it)
            }
        }

        mViewModel?.closeTriggerLive?.observe(this) {
            mIsSmoothScroll = true
            hideToBottomBtn()
            scrollToBottom()
            // Set after scrollToBottom, whose hideToBottomBtn call clears the flag, so it stays
            // true and suppresses the button on later middle scrolls.
            mIsClickToBottomBtn = true
        }

        mViewModel?.chatStateLive?.observe(this) {
            when (it) {
                // A read-only chat still loads its history, but inputs stay disabled.
                BaseChatViewModel.ChatState.READ_ONLY -> {
                    hideLoading()
                    fetchData()
                }

                BaseChatViewModel.ChatState.READY -> {
                    hideLoading()
                    ly_chat_send_view.enableInputs()
                    ly_chat_send_view.visibility = View.VISIBLE
                    ll_chat_end_view_container.visibility = View.GONE
                }

                // The loading dialog is not dismissed here; the input bar is swapped for the end
                // tip built by renderChatEndTip.
                BaseChatViewModel.ChatState.ENDED -> {
                    ly_chat_send_view.visibility = View.GONE
                    ll_chat_end_view_container.visibility = View.VISIBLE
                }

                BaseChatViewModel.ChatState.DELETED,
                BaseChatViewModel.ChatState.INIT_FAILED -> {
                    // A deleted chat or failed initialisation closes the screen.
                    finish()
                }

                else -> LogManager.logVerbose(TAG) { "Unexpected ChatState: $it" }

            }
        }

        mViewModel?.exceptionLive?.observe(this) {
            // Every error shows the same generic server-error toast; the stack trace goes only to
            // the verbose log.
            ToastUtil.showResToast(AppContextHolder.getContext(), R.string.server_error, 0)
            LogManager.logVerbose(TAG) { "receive chatError: ${Log.getStackTraceString(it)}" }
        }

        // distinctUntilChanged means the same message posted twice in a row shows one toast; blank
        // or null messages show none.
        mViewModel?.toastMessageLive?.distinctUntilChanged()?.observe(this) {
            if (!it.isNullOrBlank()) {
                ToastUtil.showToast(AppContextHolder.getContext(), it, 1)
            }
        }

        mViewModel?.convInfo?.observe(this) {
            mChatToolbarView?.onConvInfo(it)
        }
    }


    /**********************************************************************************************
     * Action functions
     *********************************************************************************************/

    private fun sendImageMsg(imageList: List<LocalMedia>) {
        mIsScrolledAfterSend = false
        // One send per picked image, in list order, using the media URI as a string.
        for (media in imageList) {
            val path = media.getUri().toString()
            mViewModel?.sendImgMsg(path)
        }
    }

    private fun sendTextMsg(msg: String) {
        mViewModel?.sendMsg(msg)
        // Clearing the flag makes the next change at position 0 scroll to the newly sent message.
        mIsScrolledAfterSend = false
    }

    private fun sendTextMsg() {
        // 限制发送
        if (ChatDiff.canShowService(this)) return

        val msg = et_text?.text?.toString() ?: ""
        // An empty field returns without clearing; otherwise the field is cleared before the send.
        if (msg.isEmpty()) return
        et_text?.setText(null)
        sendTextMsg(msg)
    }

    fun scrollToBottom() {
        if (mIsSmoothScroll) {
            rv_chat_list?.smoothScrollToPosition(0)
        } else {
            rv_chat_list?.scrollToPosition(0)
        }
        // Updates state directly as well, since a programmatic scroll may not report through the
        // scroll listener.
        mScrollType = ScrollType.SCROLL_TO_BOTTOM
        mIsScrolledAfterSend = false
        handelScrollEvent(mScrollType)
    }


    /**********************************************************************************************
     * View functions
     *********************************************************************************************/

    private fun fetchData() {
        mViewModel?.fetchMsg()
    }

    private fun notifyDataSetChanged(messages: List<ChatMessage>) {
        rv_chat_list?.submitMessages(messages)
    }

    private fun handelScrollEvent(scrollType: ScrollType) {
        mScrollType = scrollType

        when (scrollType) {
            ScrollType.SCROLL_TO_BOTTOM -> {
                hideToBottomBtn()
            }
            ScrollType.SCROLL_TO_TOP -> {
                // Only FINISH_LOAD triggers loadMore, so NO_MORE or any other state blocks
                // repeated requests from further top scrolls.
                if (mViewState == BaseChatViewModel.ViewState.FINISH_LOAD) {
                    rv_chat_list?.mLoadingView?.setLoadingVisibility(View.VISIBLE)
                    mViewModel?.loadMore()
                }
            }
            else -> {
                // Any middle scroll shows the jump-to-bottom button unless the close-trigger flag
                // is set.
                if (!mIsClickToBottomBtn) {
                    iv_scroll_to_bottom.visibility = View.VISIBLE
                }
            }
        }
    }

    private fun showUnreadMsg(message: ChatMessage) {
        if (message.msgType == ChatMessageType.MSG_TYPE_IMAGE.value) {
            tv_unread_msg?.text = getString(R.string.chat_hint_img_msg)
        } else {
            // Non-image messages that are not ChatTextMessage set null text, yet the preview is
            // still made visible.
            tv_unread_msg?.text = (message as? ChatTextMessage)?.text
        }
        tv_unread_msg?.visibility = View.VISIBLE
    }

    private fun hideToBottomBtn() {
        tv_unread_msg?.visibility = View.GONE
        iv_scroll_to_bottom.visibility = View.GONE
        mIsClickToBottomBtn = false
    }

    private fun showLoading() {
        // A new dialog is created on each call, and only the most recent one is kept in
        // mLoadingDialog for later dismissal.
        mLoadingDialog = LoadingDialog(this).apply {
            show()
        }
    }

    private fun hideLoading() {
        mLoadingDialog?.dismiss()
    }

    private fun showKeyboard() {
        ChatUtils.showKeyboard(et_text)
    }

    private fun hideKeyboard() {
        ChatUtils.hideKeyboard(et_text?.windowToken)
    }

    private fun onClickQuickReplyIcon() {
        // Toggles the panel: an open panel closes and gives focus back to the keyboard; a closed
        // one hides the keyboard first.
        if (mQuickReplyView?.isQuickReplyShown() == true) {
            resetQuickReplyView()
            et_text?.requestFocus()
            showKeyboard()
        } else {
            hideKeyboard()
            iv_quick_reply?.setImageResource(R.drawable.icon_keyboard)
            // The 200 ms delay lets the keyboard finish hiding before the panel shows; the jump to
            // the newest message is instant.
            mQuickReplyView?.postDelayed({
                mQuickReplyView?.show()
                mIsSmoothScroll = false
                scrollToBottom()
            }, 200)
            // track event
            mViewModel?.trackClick("quick_reply")
        }
    }

    private fun renderChatEndTip() {
        val helpCenter = getString(R.string.help_center)
        val tipText =
            getString(R.string.chat_hide_chat_box_read_only_tip, helpCenter)
        val spannableString =
            Spannable.Factory.getInstance().newSpannable(tipText)
        val helpCenterClickableSpan = object : ClickableSpan() {
            override fun updateDrawState(ds: TextPaint) {
                ds.isUnderlineText = false
                ds.color = ContextCompat.getColor(this@ChatActivity, R.color.chat_link_text_color)
            }

            override fun onClick(widget: View) {
                ChatDiff.openHybridPage(
                    this@ChatActivity,
                    mViewModel?.helpCenterUrl,
                    mViewModel?.helpCenterSource
                )
            }
        }
        // The span covers the last helpCenter.length characters, so the format string must end
        // with the help-center text; e.g. a 40-character tip with an 11-character label links
        // characters 29 to 40.
        spannableString.setSpan(
            helpCenterClickableSpan, tipText.length - helpCenter.length,
            tipText.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        tv_chat_end_tip.let {
            it.text = spannableString
            // Without this movement method the ClickableSpan would not receive clicks.
            it.movementMethod = ClickableLinkMovement()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Camera results are parsed whatever the result code, while gallery results need
        // RESULT_OK; any other request code is ignored.
        val images = when (requestCode) {
            CAMERA_REQUEST_CODE -> {
                LocalMediaParser.parseLocalMediaList(data, "CameraActivity.Picture.Path")
            }
            PHOTO_SELECT_REQUEST_CODE -> {
                if (resultCode == Activity.RESULT_OK) {
                    LocalMediaParser.parseLocalMediaList(data, "media_list_gson")
                } else {
                    return
                }
            }

            else -> {
                return
            }
        }
        // A null or empty parse sends nothing.
        if (images.isNullOrEmpty()) return
        sendImageMsg(images)
    }

    override fun onBackPressed() {
        // While the quick-reply panel is open, back closes it instead of leaving the screen.
        if (mQuickReplyView?.isHidden() == true) {
            super.onBackPressed()
        } else {
            resetQuickReplyView()
        }
    }

    /**
     * Returns null when no view model was created.
     */
    fun getCurrentConversation(): Long? {
        return mViewModel?.conversationId
    }

    private fun resetQuickReplyView() {
        iv_quick_reply?.setImageResource(R.drawable.icon_quick_reply)
        mQuickReplyView?.hide()
    }

    /**********************************************************************************************
     * Keyboard Listener
     *********************************************************************************************/
    inner class KeyboardStateListener : KeyboardListener {
        /**
         * Any keyboard height change closes the quick-reply panel and jumps without animation to
         * the newest message.
         */
        override fun onKeyboardHeightChanged(height: Int) {
            resetQuickReplyView()
            mIsSmoothScroll = false
            scrollToBottom()
        }

        override fun onKeyboardHidden() {
            // Focus is cleared and the send button hidden only when nothing is typed, so a draft
            // keeps both.
            if (et_text?.text?.isEmpty() == true) {
                et_text?.clearFocus()
                ly_chat_send_view?.hideSendButton()
            }
        }
    }


}
