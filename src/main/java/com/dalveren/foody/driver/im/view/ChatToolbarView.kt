/*
 * Builds the chat screen's header. It inflates ChatToolbarBinding, sizes the toolbar row and, only
 * when its context resolves to a ChatActivity, takes the activity-scoped ChatToolbarViewModel,
 * binds the back and phone clicks, and observes the view model's LiveData. Conversation info and
 * order actions arriving through ConvInfoListener go into the view model. Its title, order, tag
 * and error updates come back through those observers to render the header. Without a ChatActivity
 * the view inflates but never updates.
 */
package com.dalveren.foody.driver.im.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import androidx.activity.viewModels
import androidx.lifecycle.Observer
import appstate.AppContextHolder
import app.binding.ChatToolbarBinding
import app.chat.view.ConvInfoListener
import com.dalveren.android.foody.kit.ui.StatusBarHelper
import com.dalveren.foody.driver.im.ChatActivity
import com.dalveren.foody.driver.im.business.ChatToolbarViewModel
import com.dalveren.foody.driver.im.business.network.bff.models.ConvInfo
import com.dalveren.foody.driver.im.utils.ChatUtils
import com.dalveren.foody.driver.widgets.ToastUtil
import app.util3.ContextUtils
import delivery3.DeliveryStatusHolder
import app.util2.DimensionUtils
import app.chat3.ChatOrderTagInfo
import app.chat3.DeliveryOrderWithUnfinished

class ChatToolbarView : LinearLayout, ConvInfoListener {
    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, -1)
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        initView()
    }

    /**
     * This is assigned first in initView, before any render or click code reads it.
     */
    private lateinit var mDataBinding: ChatToolbarBinding
    /**
     * Both stay null when the context is not a ChatActivity. In that case no observers or clicks
     * are bound.
     */
    private var viewModel: ChatToolbarViewModel? = null
    private var activity: ChatActivity? = null

    fun initView() {
        // The binding is inflated without attaching, so its layout params can be set before
        // addView.
        mDataBinding = ChatToolbarBinding.inflate(LayoutInflater.from(context), this, false)

        // For example, at density 2, 44dp is 88px. With immersive mode and a 48px status bar, the
        // height becomes 136px so the bar clears the status bar.
        val toolbarHeight = if (StatusBarHelper.isImmersive()) {
            StatusBarHelper.getStatusBarHeight() +
                    DimensionUtils.dpToPx(context, 44f)
        } else DimensionUtils.dpToPx(context, 44f)

        mDataBinding.rlToolbar.layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, toolbarHeight)

        addView(mDataBinding.root)

        activity = ContextUtils.findActivity(context) as? ChatActivity
        if (activity != null) {
            // The view model comes from the activity's store, so this view shares its instance
            // with anything else in that activity using ChatToolbarViewModel.
            viewModel = activity!!.viewModels<ChatToolbarViewModel>().value
            bindClicks()
            observeData()
        }
    }

    fun bindClicks() {
        mDataBinding.ivBack.setOnClickListener { onBackClick(it) }
        // The phone icon does not place a call here; it asks the view model to refresh the chat
        // head.
        mDataBinding.ivPhone.setOnClickListener { onMoreClick(it) }
    }

    fun observeData() {
        // initView already calls this only when both are set, but the guard keeps a direct call
        // safe from the !! below.
        if (activity == null || viewModel == null) return

        // Title
        viewModel!!.title.observe(activity!!, Observer { renderTitle(it) })

        // Order detail - Delivery order
        viewModel!!.orderInfo.observe(activity!!, Observer {renderDeliveryOrder(it) })

        // Order detail - Express order
        viewModel!!.relatedOrders.observe(activity!!, Observer {
            renderExpressOrders(it as List<Any>)
        })

        // Order tag in header
        viewModel!!.headerInfo.observe(activity!!, Observer { renderOrderTag(it) })

        // Error
        viewModel!!.error.observe(activity!!, Observer {
            showToast(it)
        })
    }

    /**
     * Incoming conversation info is handed to the view model; the header only changes once its
     * LiveData emits.
     */
    override fun onConvInfo(convInfo: ConvInfo) {
        viewModel?.updateConvInfo(convInfo)
    }

    override fun onOrderAction(orderType: Int, orderCode: String) {
        viewModel?.updateOrderCode(orderType, orderCode)
    }

    private fun renderTitle(title: String) {
        var title = title
        // Titles over 10 characters are cut. For example, "abcdefghijkl" (12) becomes
        // "abcdefghij...".
        if (title.length > 10) {
            title = title.substring(0, 10) + "..."
        }
        mDataBinding.tvTitle.text = title
    }

    private fun renderDeliveryOrder(deliveryOrderInfo: DeliveryOrderWithUnfinished) {
        // phone button
        val status = deliveryOrderInfo.deliveryStatus
        // The phone icon is hidden whenever the delivery status is one of the codes held by
        // DeliveryStatusHolder.
        mDataBinding.ivPhone.visibility =
            if (DeliveryStatusHolder.getStatusCodes().contains(status)) GONE else VISIBLE

        mDataBinding.lyChatOrder.bindDeliveryOrder(deliveryOrderInfo)
    }

    /**
     * For express orders the phone visibility comes from the view model, not from this list.
     */
    private fun renderExpressOrders(relatedOrders: List<Any>) {
        // phone button
        mDataBinding.ivPhone.visibility =
            if (viewModel!!.hasActiveOrderAndContact()) VISIBLE else GONE

        mDataBinding.lyChatOrder.bindExpressOrders(relatedOrders as List<Nothing>)

        // The chat list is scrolled to the bottom after the order card is rebound.
        activity?.scrollToBottom()
    }

    private fun renderOrderTag(chatOrderTagInfo: ChatOrderTagInfo) {
        ChatUtils.setOrderTag(mDataBinding.tvOrderTag, chatOrderTagInfo)
        activity?.scrollToBottom()
    }

    private fun onBackClick(v: View) {
        activity?.finish()
    }

    private fun onMoreClick(v: View) {
        viewModel?.refreshChatHead()
    }

    private fun showToast(msg: String) {
        // The toast uses the context from AppContextHolder rather than this view's context.
        val context: Context = AppContextHolder.getContext()
        ToastUtil.showToast(context, msg, 0)
    }

    companion object
}
