/*
 * Prepares the text, icon and navigation for an order cancellation pop from a single
 * OrderCancelInfoBean. initOrderInfo must run before any other method, because orderInfo is
 * lateinit and reading it earlier throws. Titles come from string resources through the
 * application context. cancelOrder hands off to the order history detail screen before finishing
 * the activity.
 */
package app.order.ui

import androidx.lifecycle.ViewModel
import app.lifecycle5.ActivityBase
import appstate.AppContextHolder
import com.dalveren.android.base.common.safelyToInt
import com.dalveren.foody.driver.id.R
import com.dalveren.foody.driver.im.utils.ChatUtils
import ordercancel.OrderCancelInfoBean

class CancelOrderViewModel : ViewModel() {

    lateinit var orderInfo: OrderCancelInfoBean

    fun getOrderTitle(): String {
        val undispatchedCount = orderInfo.remainingOrderNum ?: 0
        val popIndex = orderInfo.completeNum ?: 0

        // Completed counts win only when status is 200. Status 200 with completeNum 3 gives the
        // earned-from title with 3. Status 200 with completeNum 0 falls through to the remaining
        // count, where 2 gives the remaining-more title with 2. Missing counts are read as 0,
        // which ends in the else branch.
        return when {
            orderInfo.status == 200 && popIndex == 1 -> {
                AppContextHolder.getContext()
                    .getString(R.string.order_title_earned)
            }
            orderInfo.status == 200 && popIndex > 1 -> {
                AppContextHolder.getContext()
                    .getString(R.string.order_title_earned_from, popIndex)
            }
            undispatchedCount == 1 -> {
                AppContextHolder.getContext()
                    .getString(R.string.order_cancel_title_remaining_one)
            }
            undispatchedCount > 1 -> {
                AppContextHolder.getContext()
                    .getString(R.string.order_cancel_title_remaining_more, undispatchedCount)
            }
            else -> {
                AppContextHolder.getContext()
                    .getString(R.string.order_title_earned)
            }
        }
    }

    fun getCancelTitle(): String {
        // A null delivery number is replaced by a single space, so the format argument is never
        // null.
        return AppContextHolder.getContext()
            .getString(R.string.cancel_order_title, orderInfo.deliverySN ?: " ")
    }

    fun getOrderIds(): List<Int> {
        return orderInfo.points ?: emptyList()
    }

    fun getExtraInfo(): String? {
        return orderInfo.totalIncome
    }

    fun getSubtitle(): String? {
        return orderInfo.surgeFee
    }

    fun cancelOrder(activity: ActivityBase) {
        // If serviceType is null, or its integer form is null, the method returns without
        // navigating or finishing the activity.
        val serviceType = orderInfo.serviceType?.safelyToInt() ?: return
        ChatUtils.gotoOrderHistoryDetail(
            orderInfo.driverDeliveryOrderId,
            orderInfo.deliveryId,
            3,
            serviceType
        )
        activity.finish()
    }

    fun initOrderInfo(orderInfo: OrderCancelInfoBean) {
        this.orderInfo = orderInfo
    }

    fun getStatusIcon(): Int {
        // Orders cancelled by the driver get the success icon, and all others get the warning
        // icon.
        return if (orderInfo.cancelByDriver) {
            R.drawable.dialog_icon_success
        } else {
            R.drawable.dialog_icon_warn
        }
    }

    companion object
}
