/*
 * Backs the auto-accept popup for a MultiOrder bundle. It derives the title, the earning label,
 * the page config and the report items from the inherited orderInfo. On finish it queues a
 * face-verification task with the SLC service when the order carries one. The inner
 * MultiOrderCardActions handles popup clicks: confirm and close both stop the notification sound,
 * send a tracking event, report a code to ErrorHandler and finish the activity, and confirm also
 * opens the ongoing page for the first order in the list.
 */
package app.order.ui

import app.delivery2.BusinessInfo
import app.delivery2.MultiOrder
import app.delivery2.OverallUIInfo
import app.error.ErrorHandler
import app.json.toJsonElement
import app.lifecycle5.ActivityBase
import appstate.AppContextHolder
import com.dalveren.android.base.common.safelyToInt
import com.dalveren.foody.driver.id.R
import com.dalveren.foody.driver.im.utils.ChatUtils
import com.dalveren.foody.driver.login.ui.Utils
import com.dalveren.foody.driver.order.AbsAutoAcceptOrderViewModel
import com.dalveren.foody.driver.order.OrderUtils
import com.dalveren.foody.driver.order.formatSize
import com.dalveren.foody.driver.order.getPackageTypeLabel
import com.dalveren.foody.driver.slc.getSlcService
import com.dalveren.foody.driver.tracker.TrackerUtils
import com.dalveren.foody.driver.tracker.order.AutoOrderStackTrackInfo
import com.dalveren.foody.driver.tracker.order.Item
import com.google.gson.JsonObject
import slc.SlcTask

class MultiOrderAutoAcceptViewModel():AbsAutoAcceptOrderViewModel<MultiOrder>() {

    /**
     * Returns without a task when either the task id or its expiry time is null, and a blank id is
     * skipped as well, so only a non-blank id with an expiry time queues anything.
     */
    override fun finishAction() {
        val faceVerificationTaskId = orderInfo.faceVerificationTaskId ?: return
        val faceVerificationExpiredTime = orderInfo.faceVerificationExpiredTime ?: return
        // get the first driver orderId
        val driverOrderId = orderInfo.orderList.find {
            it.businessInfo?.driverDeliveryOrderId != null
        }?.businessInfo?.driverDeliveryOrderId
        if (faceVerificationTaskId.isNotBlank()) {
            getSlcService().addPendingTask(
                SlcTask(
                    3,
                    faceVerificationTaskId,
                    faceVerificationExpiredTime,
                    driverOrderId
                )
            )
        }
    }

    /**
     * A null businessInfo is replaced by a default BusinessInfo, so the list length always equals
     * orderList.size.
     */
    override val reportItems: List<BusinessInfo> get() {
        return orderInfo.orderList.map {
            it.businessInfo ?: BusinessInfo()
        }
    }

    /**
     * A stack order always gets the stack earning label; otherwise the order count decides, e.g.
     * two orders give the total-earning string and one or zero orders give the plain earning
     * string.
     */
    override fun getEarningText(): String {
        return if (orderInfo.stackInfo == null) {
            if (orderInfo.orderList.size > 1) {
                Utils.getResString(R.string.total_earning)
            }else {
                Utils.getResString(R.string.earning)
            }
        }else {
            AppContextHolder.getContext().resources.getString(R.string.stack_order_earning)
        }
    }

    override val orderType: String get() {
        // Without stackInfo, the title is formatted with the number of orders in the list, e.g. 3
        // orders pass 3 into the format.
        val orderOfStack = orderInfo.stackInfo?.orderOfStack ?: return AppContextHolder.getContext().resources.getString(R.string.auto_accept_n_order_title,orderInfo.orderList.size)
        // Positions 2 and 3 use fixed strings; any other value, including 1 or 4, falls to the
        // format string with that number inserted.
        return when(orderOfStack){
            2->{
                AppContextHolder.getContext().resources.getString(R.string.auto_accept_second_order_title)
            }
            3->{
                AppContextHolder.getContext().resources.getString(R.string.auto_accept_third_order_title)
            }
            else->{
                String.format(AppContextHolder.getContext().resources.getString(R.string.auto_accept_more_order_title),orderOfStack)
            }
        }
    }

    override val pageConfig: OverallUIInfo get() {
        return orderInfo.overallUIInfo
    }

    override val traceId: String? get() {
        return orderInfo.pushSeqId
    }

    /**
     * True whenever stackInfo is present, the same check that picks the stack branches in
     * getEarningText and orderType.
     */
    val isStackOrder: Boolean get() {
        return orderInfo.stackInfo != null
    }

    inner class MultiOrderCardActions(
        activity: ActivityBase
    ) : AbsAutoAcceptOrderViewModel<MultiOrder>.ClickHandler(activity) {

        /**
         * Uses the first order's id and service type; getOrNull keeps an empty list from throwing
         * and passes nulls instead.
         */
        override fun onConfirmClick() {
            cancelNotifySound()
            trackEvent("click", "order_details")
            ChatUtils
                .gotoOngoingPage(orderInfo.orderList.getOrNull(0)?.businessInfo?.driverDeliveryOrderId,null, orderInfo.orderList.getOrNull(0)?.businessInfo?.serviceType)
            ErrorHandler.notifyEvent(activity.pop, -1)
            activity.finish()
        }

        /**
         * Unlike confirm, this finishes the activity before tracking and stopping the sound, and
         * it reports -2 instead of -1.
         */
        override fun onCloseClick() {
            ErrorHandler.notifyEvent(activity.pop, -2)
            activity.finish()
            trackEvent("click", "ok")
            cancelNotifySound()
        }



        /**
         * Every event goes under one fixed event name for this popup, with null as the second
         * argument and targetType passed before operation.
         */
        override fun trackEvent(operation: String?, targetType: String?) {
            TrackerUtils.trackUserBehavior(
                "foody_driver_auto_accept_n_orders",
                null,
                targetType,
                operation,
                createTrackParams()
            )
        }

        override fun createTrackParams(): JsonObject? {
            // One Item per order; a missing businessInfo leaves most fields null, but deliveryId
            // falls back to an empty string.
            val items = orderInfo.orderList.map {
                val businessInfo = it.businessInfo
                Item(
                    businessInfo?.deliveryId ?: "",
                    OrderUtils.getServiceTypeName(businessInfo?.serviceType),
                    businessInfo?.deliveryPackage?.getPackageTypeLabel(),
                    businessInfo?.deliveryPackage?.weight,
                    businessInfo?.deliveryPackage?.formatSize(),
                    orderInfo.overallUIInfo.labelList.any { label -> label.first==4 },
                    businessInfo?.payToMerchant?.safelyToInt()
                )
            }
            return AutoOrderStackTrackInfo(items).toJsonElement()
        }

        /**
         * Amount clicks do nothing on this popup.
         */
        override fun onAmountClick() {
        }
    }

}
