/*
 * Drives the assignment popup for a group of orders held in the inherited `orderInfo`. It turns
 * that data into the labels, titles and tracking payloads the popup shows and reports. When stack
 * info is present, the popup uses stack-specific text and counts as auto-assigned. Accepting
 * validates the id, may open the ongoing page, registers every order as ongoing, notifies the
 * error handler and finishes the activity, in that order.
 */
package com.dalveren.foody.driver.order.assiged

import appstate.AppContextHolder
import app.lifecycle5.ActivityBase
import com.dalveren.android.base.common.safelyToLong
import com.dalveren.foody.driver.id.R
import com.dalveren.foody.driver.im.utils.ChatUtils
import com.dalveren.foody.driver.login.ui.Utils
import com.dalveren.foody.driver.order.OrderUtils
import com.dalveren.foody.driver.order.business.DeliveriesHelper
import com.dalveren.foody.driver.tracker.TrackerUtils
import com.dalveren.foody.driver.tracker.actionlog.push.PushActionLogReporter
import com.dalveren.foody.driver.tracker.order.Item
import com.dalveren.foody.driver.tracker.order.OrderStackTrackInfo
import app.slc.events.FaceConfigHolder
import app.delivery2.BusinessInfo
import app.delivery2.DeliveryUIInfo
import app.delivery2.MultiOrder
import app.delivery2.OverallUIInfo
import app.delivery2.SingleOrder
import deliverydialog.ItemClickListener
import app.error.ErrorHandler
import com.google.gson.JsonObject
import app.logging2.LogManager
import app.json.toJsonElement

class MultiAssignOrderViewModel : AbsAssignOrderViewModel<MultiOrder>(), ItemClickListener {

    /**
     * Each order gives one entry in list order. A missing `businessInfo` becomes an empty
     * `BusinessInfo()`, so this list is always the same size as `orderList`.
     */
    override val orderItems: List<BusinessInfo>
        get() = orderInfo.orderList.map {
            it.businessInfo ?: BusinessInfo()
        }

    override val earningLabel: String
        get() {
            // Stack info takes precedence over the order count. With stack info, the stack label
            // is used even for one order. Without it, two or more orders get the total label and
            // zero or one order gets the plain label.
            return if (orderInfo.stackInfo == null) {
                if (orderInfo.orderList.size > 1) {
                    Utils.getResString(R.string.total_earning)
                } else {
                    Utils.getResString(R.string.earning)
                }
            } else {
                AppContextHolder.getContext().resources.getString(R.string.stack_order_earning)
            }
        }

    override val deliverySequenceTip: String
        get() {
            // The base tip applies only to non-stacked groups.
            return if (orderInfo.stackInfo == null) {
                super.deliverySequenceTip
            } else {
                AppContextHolder.getContext().resources.getString(R.string.stack_order_delivery_tip)
            }
        }

    override val assignOrderTitle: String
        get() {
            // The title depends on the stack position. Positions 2 and 3 have fixed strings. A
            // null position uses the grouped title with the order count, so 3 orders give the
            // grouped template formatted with 3. Any other position, such as 1 or 4, is formatted
            // into the more-orders template.
            return when (orderInfo.stackInfo?.orderOfStack) {
                2 -> {
                    AppContextHolder.getContext().resources.getString(R.string.assign_second_order_title)
                }
                3 -> {
                    AppContextHolder.getContext().resources.getString(R.string.assign_third_order_title)
                }
                null -> {
                    AppContextHolder.getContext().resources.getString(
                        R.string.assign_grouped_order_title,
                        orderInfo.orderList.size
                    )
                }
                else -> {
                    String.format(
                        AppContextHolder.getContext().resources.getString(R.string.assign_more_order_title),
                        orderInfo.stackInfo?.orderOfStack
                    )
                }
            }
        }

    override val sourceType: Int?
        get() = orderInfo.assignmentType
    override val takeType: Int?
        get() = orderInfo.autoTakeEnabled

    override val orderSummary: OverallUIInfo
        get() = orderInfo.overallUIInfo

    /**
     * A missing arrival time stays null; otherwise it is converted with `safelyToLong`.
     */
    override val pushArriveTime: Long?
        get() = orderInfo.pushArriveTime?.safelyToLong()

    override val traceId: String?
        get() = orderInfo.pushSeqId

    override val takeDuration: Long?
        get() = orderInfo.takeDuration

    override val takeEndTime: String?
        get() = orderInfo.takeEndTime

    /**
     * Only stacked orders count as auto-assigned; grouped orders without stack info do not.
     */
    override fun isAutoAssign(): Boolean = orderInfo.stackInfo != null

    /**
     * The count comes from `deliveryUiInfoList`, not `orderList`, so it counts locations rather
     * than orders.
     */
    val locationCountText: String
        get() = AppContextHolder.getContext().getString(R.string.n_locations, orderInfo.deliveryUiInfoList.size)

    /**
     * Every event goes under the same fixed page key, along with the caller's operation, target
     * type and data.
     */
    override fun trackEvent(operation: String?, targetType: String?, data: JsonObject?) {
        TrackerUtils.trackUserBehavior(
            "foody_driver_new_orders",
            targetType = targetType,
            data = data,
            operation = operation
        )
    }

    /**
     * The payload holds `leftSeconds` and one `Item` per order, in order. Each `Item` has the
     * delivery id, or an empty string when it is missing, and the service type name.
     */
    override fun trackParams(): JsonObject? {
        return OrderStackTrackInfo(
            leftSeconds,
            orderInfo.orderList.map {
                val deliveryId = it.businessInfo?.deliveryId ?: ""
                val type = OrderUtils.getServiceTypeName(it.businessInfo?.serviceType)
                Item(deliveryId, type)
            }
        ).toJsonElement()
    }

    /**
     * Returns true only for three or more orders.
     */
    fun hasMoreThanTwoOrders(): Boolean {
        return orderInfo.orderList.size > 2
    }

    /**
     * The base behavior runs first, then the shown popup is reported with the push source and
     * sequence id.
     */
    override fun onPopupShown() {
        super.onPopupShown()
        PushActionLogReporter.instance.onPopShown(orderInfo.pushSource, orderInfo.pushSeqId)
    }

    override fun onItemClick(uiInfo: DeliveryUIInfo) {
        // do nothing
    }

    override fun onClickedAmount() {
        // do nothing
    }

    /**
     * A null or blank id returns before any navigation, registration or finishing.
     */
    override fun acceptOrder(deliveryId: String?, activity: ActivityBase) {
        LogManager.logDebug(TAG) {
            "onTakeOrderSuccess >>> groupId is $deliveryId"
        }
        if (deliveryId.isNullOrBlank()) return
        if (FaceConfigHolder.resumeCondition.hasResume) {
            // An empty location list passes a null service type to the ongoing page.
            val deliveryUiInfo = orderInfo.deliveryUiInfoList.firstOrNull()
            ChatUtils.gotoOngoingPage(deliveryId, null, deliveryUiInfo?.serviceType)
        }
        LogManager.logDebug(TAG) {
            "take stack order success refresh Deliveries"
        }
        // Each order in the group is registered separately, so a group of three adds three ongoing
        // orders.
        orderInfo.orderList.forEach {
            handleSingleOrder(it)
        }
        // This runs only after every order is registered; the activity is finished last.
        ErrorHandler.notifyEvent(activity.pop, -1, null)
        activity.finish()
    }

    /**
     * Ids and coordinates pass through as nullable values, so a missing location or business info
     * yields nulls here.
     */
    fun handleSingleOrder(singleOrder: SingleOrder) {
        DeliveriesHelper.addOnGoingOrder(
            singleOrder.businessInfo?.orderId,
            singleOrder.originLocation?.latitude,
            singleOrder.originLocation?.longitude,
            singleOrder.destLocation?.latitude,
            singleOrder.destLocation?.longitude
        )
    }

    companion object {
        private const val TAG = "MultiAssignOrderViewModel"
    }
}
