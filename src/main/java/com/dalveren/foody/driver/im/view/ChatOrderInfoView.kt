/*
 * Shows a clickable strip in the chat window with the order the chat belongs to, filled either
 * from one delivery order or from one or more express orders. The view starts hidden, and each
 * bind call sets the merchant or title line, the order-id line and the visibility. Each bind call
 * also replaces the container's click listener. A click records a tracking event and opens the
 * order's ongoing page or history detail through ChatUtils. With several express orders, a click
 * first opens a list dialog so one order can be picked.
 */
package com.dalveren.foody.driver.im.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import app.binding.ChatOrderInfoViewBinding
import chat.ExpressOrderHelper
import com.dalveren.android.base.common.gson.Gsons
import com.dalveren.android.base.common.gson.safelyFromJsonElementType
import com.dalveren.foody.driver.id.R
import com.dalveren.foody.driver.im.utils.ChatUtils
import com.dalveren.foody.driver.dorrovik.popactivity.popview.actionsheet.ActionSheetItem
import com.dalveren.foody.driver.dorrovik.popactivity.popview.orderList.OrderListDialogInfo
import com.dalveren.foody.driver.tracker.TrackerUtils
import app.chat3.DeliveryOrderWithUnfinished
import app.chat3.ExpressOrderInfo
import popdialog.PopView
import app.popup3.PopInfo
import dorrovik.ActivityPopWrapper
import appstate.AppContextHolder as AppUtils

class ChatOrderInfoView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet?,
    defStyleAttr: Int = -1
) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * Set once by initBinding during construction; every bind method reads it.
     */
    private lateinit var mDataBinding: ChatOrderInfoViewBinding

    init {
        initBinding()
    }

    fun initBinding() {
        mDataBinding = ChatOrderInfoViewBinding.inflate(LayoutInflater.from(context), this, true)
        // Stays hidden until a bind method decides whether there is anything to show.
        visibility = View.GONE
    }

    /**
     * Called by the single delivery-order and single express-order click handlers; the multi-order
     * handler does not call it.
     */
    fun trackChatClick() {
        TrackerUtils.trackUserBehavior(
            "foody_driver_chat_window",
            targetType = "address",
            operation = "click"
        )
    }

    /**
     * 更新聊天单的订单信息(聊天窗口显示的单的信息)，包括名称和订单号
     * @param deliveryOrderInfo 当前聊天显示的聊天单
     */
    fun bindDeliveryOrder(deliveryOrderInfo: DeliveryOrderWithUnfinished) {
        // The merchant and order-id lines are only overwritten when the new value is non-blank, so
        // a blank value leaves whatever an earlier bind set.
        if (!deliveryOrderInfo.merchantName.isNullOrBlank()) {
            mDataBinding.merchantNameText.text = deliveryOrderInfo.merchantName
            mDataBinding.merchantNameText.maxLines = 1
            mDataBinding.merchantNameText.visibility = View.VISIBLE
        }
        if (!deliveryOrderInfo.orderId.isNullOrBlank()) {
            mDataBinding.orderIdText.text = context.getString(
                R.string.chat_order_id_format,
                deliveryOrderInfo.orderId
            )
            mDataBinding.orderIdText.visibility = View.VISIBLE
        }
        mDataBinding.productInfoText.visibility = View.GONE
        // The strip is shown only when both merchantName and orderId are non-empty; if either is
        // empty it is hidden even though a line above may have been filled.
        visibility = if (deliveryOrderInfo.merchantName.isEmpty() ||
            deliveryOrderInfo.orderId.isEmpty()
        ) {
            View.GONE
        } else {
            View.VISIBLE
        }

        // Replaces any earlier listener, so the click always opens the order from the latest bind.
        mDataBinding.container.setOnClickListener {
            trackChatClick()
            openDeliveryChat(deliveryOrderInfo)
        }
    }

    fun openDeliveryChat(deliveryOrderInfo: DeliveryOrderWithUnfinished) {
        // When isNotUnfinished() is true the ongoing page opens; otherwise history detail opens.
        // Here the trailing argument is the literal 1, where the express path passes the order's
        // serviceType.
        if (deliveryOrderInfo.isNotUnfinished()) {
            ChatUtils.gotoOngoingPage(
                deliveryOrderInfo.driverDeliveryOrderId,
                null,
                1
            )
        } else {
            ChatUtils.gotoOrderHistoryDetail(
                deliveryOrderInfo.driverDeliveryOrderId,
                deliveryOrderInfo.deliveryOrderId,
                // 将配送状态转换为订单详情页所需的状态值
                when (deliveryOrderInfo.deliveryStatus) {
                    // For example, deliveryStatus 5 is passed as 2, 6 as 3, and any other value
                    // such as 4 as 1.
                    5 -> 2
                    6 -> 3
                    else -> 1
                },
                1
            )
        }
    }

    /**
     * Only lists of size one or more change the view; an empty list leaves the view, its texts and
     * its click listener as they were.
     */
    fun bindExpressOrders(expressOrderInfoList: List<ExpressOrderInfo>) {
        when {
            expressOrderInfoList.size == 1 -> {
                val expressOrder = expressOrderInfoList.first()
                mDataBinding.merchantNameText.visibility = View.GONE
                // The merchant line is hidden, and only the express order code is shown as the
                // order id.
                ExpressOrderHelper.getExpressOrderCode(expressOrder).let {
                    if (it.isNotBlank()) {
                        mDataBinding.orderIdText.text = context.getString(R.string.chat_order_id_format, it)
                        mDataBinding.orderIdText.visibility = View.VISIBLE
                    }
                }
                mDataBinding.productInfoText.visibility = View.GONE
                visibility = View.VISIBLE

                mDataBinding.container.setOnClickListener {
                    trackChatClick()
                    forwardExpressChat(expressOrder)
                }
            }
            expressOrderInfoList.size > 1 -> {
                // The title is built from the list size and the first order's buyer name, e.g.
                // size 3 and buyer "Ana" fill the two format arguments with 3 and "Ana".
                expressOrderInfoList.firstOrNull()?.buyerName?.let {
                    if (it.isNotBlank()) {
                        val title = String.format(
                            context.resources.getString(R.string.chat_title_ongoing_order),
                            expressOrderInfoList.size,
                            it
                        )
                        mDataBinding.merchantNameText.text = title
                        mDataBinding.merchantNameText.visibility = View.VISIBLE
                    }
                }
                // Blank codes are dropped before joining, e.g. codes "A1", "", "B2" give "A1,B2";
                // if all are blank, the order-id line is left unchanged.
                val orderCode: String = expressOrderInfoList
                    .asSequence()
                    .map { ExpressOrderHelper.getExpressOrderCode(it) }
                    .filter { it.isNotBlank() }
                    .joinToString(",")
                if (orderCode.isNotBlank()) {
                    mDataBinding.orderIdText.text = context.getString(R.string.chat_order_id_format, orderCode)
                    mDataBinding.orderIdText.visibility = View.VISIBLE
                }
                mDataBinding.productInfoText.visibility = View.GONE
                visibility = View.VISIBLE

                // No tracking event here; the click only opens the picker dialog.
                mDataBinding.container.setOnClickListener {
                    showOrderListDialog(expressOrderInfoList)
                }
            }
        }
    }

    fun showOrderListDialog(expressOrderInfoList: List<ExpressOrderInfo>) {
        // Each itemId is the item's index in expressOrderInfoList, which is how a picked row is
        // mapped back to its order.
        val list = expressOrderInfoList.mapIndexed { index, expressOrderInfo ->
            ActionSheetItem(
                title = AppUtils.getContext().getString(
                    R.string.chat_order_id_format,
                    ExpressOrderHelper.getExpressOrderCode(expressOrderInfo),
                ),
                itemId = index
            )
        }
        val orderListInfo = OrderListDialogInfo(list)
        val popInfo = PopInfo(
            "OrderListDialog",
            orderListInfo,
            clickListener = PopView.PopButtonListener { view, which, data ->
                Gsons.default.safelyFromJsonElementType<ActionSheetItem>(data, ActionSheetItem::class.java)?.let {
                    // Relies on itemId still matching the index in the list captured when the
                    // dialog was built.
                    forwardExpressChat(expressOrderInfoList[it.itemId])
                }
            }
        )
        ActivityPopWrapper().showPop(popInfo)
    }

    private fun forwardExpressChat(expressOrderInfo: ExpressOrderInfo) {
        // Orders flagged isDeliveryStatusUnlisted open the ongoing page; the rest open history
        // detail with the same 5→2, 6→3, else→1 status mapping as delivery orders.
        if (expressOrderInfo.isDeliveryStatusUnlisted) {
            ChatUtils.gotoOngoingPage(
                expressOrderInfo.driverDeliveryOrderId,
                null,
                expressOrderInfo.serviceType
            )
        } else {
            ChatUtils.gotoOrderHistoryDetail(
                expressOrderInfo.driverDeliveryOrderId,
                expressOrderInfo.deliveryOrderId,
                // 将配送状态转换为订单详情页所需的状态值
                when (expressOrderInfo.deliveryStatus) {
                    5 -> 2
                    6 -> 3
                    else -> 1
                },
                expressOrderInfo.serviceType
            )
        }
    }
}
