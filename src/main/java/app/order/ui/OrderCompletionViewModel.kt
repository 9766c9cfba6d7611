/*
 * Holds one OrderCompleteInfo for the order-completion screen and derives each displayed value
 * from it on demand. setOrderInfo must run first, or the getters fall back to zero, "0", empty or
 * default values. The ongoing count drives the title, the confirm text and the completion checks.
 * onCompleteClicked tells the view through a LiveData.
 */
package app.order.ui

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import appstate.AppContextHolder
import com.dalveren.foody.driver.id.R
import com.dalveren.foody.driver.im.utils.ChatUtils
import com.dalveren.foody.driver.login.ui.Utils
import com.dalveren.foody.driver.order.OrderUtils
import order.model.OrderCompleteInfo

class OrderCompletionViewModel : ViewModel() {
    private var orderInfo: OrderCompleteInfo? = null
    /**
     * Set to true on each complete click that is not cut short; the view observes it through
     * getCompletionSignal.
     */
    private val completionSignal = MutableLiveData<Boolean>()

    fun setOrderInfo(orderInfo: OrderCompleteInfo) {
        this.orderInfo = orderInfo
    }

    /**
     * Returns shippingFee, or "0" when the info or the fee is null.
     */
    fun getOrderCode(): String {
        return orderInfo?.shippingFee ?: "0"
    }

    fun getTrackingId(): String {
        return orderInfo?.driverDeliveryOrder?.shippingFeeItems?.shippingBaseFee ?: "0"
    }

    fun getTotalAmount(): String {
        // Adds the surge fee and the dynamic surge fee as longs, each run through
        // OrderUtils.parseLongOrZero when present, and counts a missing part as 0, e.g. a value
        // that parses to 15 plus a null gives "15".
        return ((orderInfo?.driverDeliveryOrder?.shippingFeeItems?.shippingSurgeFee?.let { OrderUtils.parseLongOrZero(it) } ?: 0L)
                + (orderInfo?.driverDeliveryOrder?.shippingFeeItems?.shippingSurgeFeeDynamic?.let { OrderUtils.parseLongOrZero(it) }
            ?: 0L)).toString()
    }

    fun getTotalOrderCount(): Int {
        return orderInfo?.driverDeliveryOrder?.totalNum ?: 0
    }

    fun getCompletedOrderCount(): Int {
        return orderInfo?.driverDeliveryOrder?.completeNum ?: 0
    }

    fun getOngoingOrderCount(): Int {
        // Goes negative if completeNum exceeds totalNum; isAllCompleted counts that as done, while
        // canComplete returns false.
        return getTotalOrderCount() - getCompletedOrderCount()
    }

    fun canComplete(): Boolean {
        // Needs zero ongoing orders and a pending delivery order; a null order gives false.
        return getOngoingOrderCount() == 0 && orderInfo?.driverDeliveryOrder?.isPending() == true
    }

    fun isAllCompleted(): Boolean {
        return getOngoingOrderCount() <= 0
    }

    fun getCompleteTitle(): String {
        return if (getOngoingOrderCount() > 0) {
            Utils.getResString(R.string.complete_order_ongoing_title)
        } else {
            Utils.getResString(R.string.complete_spx_order_title)
        }
    }

    fun getOngoingContent(): String {
        return AppContextHolder.getContext().getString(R.string.complete_order_ongoing_content)
    }

    fun getEarnedTitle(): String {
        // Only bundles with more than one order show the completed count, e.g. totalNum 3 and
        // completeNum 2 insert 2.
        return if (getTotalOrderCount() > 1) {
            AppContextHolder.getContext()
                .getString(R.string.order_title_earned_from, getCompletedOrderCount())
        } else {
            AppContextHolder.getContext().getString(R.string.order_title_earned)
        }
    }

    fun getConfirmText(): String {
        return if (getOngoingOrderCount() > 0) {
            Utils.getResString(R.string.next_order)
        } else {
            Utils.getResString(R.string.ok)
        }
    }

    fun getOrderIdList(): List<Int> {
        return orderInfo?.incentiveTypes ?: emptyList()
    }

    fun onCompleteClicked() {
        val driverOrderId = orderInfo?.driverDeliveryOrder?.driverOrderId
        val serviceType = orderInfo?.serviceType
        // With orders still ongoing, the ongoing page opens first, but a null service type returns
        // early and no signal is posted.
        if (getOngoingOrderCount() > 0) {
            if (serviceType == null) return
            ChatUtils.gotoOngoingPage(driverOrderId,null, serviceType)
        }
        // postValue hands the value to the main thread, so this works from any thread.
        completionSignal.postValue(true)
    }

    fun getCompletionSignal(): LiveData<Boolean> {
        return completionSignal
    }
}
